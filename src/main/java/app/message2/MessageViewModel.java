package app.message2;

import androidx.lifecycle.A_2;
import androidx.lifecycle.T_2;

public class MessageViewModel extends T_2 {

    public MessageViewModel() {
        A_2<String> messageList = new A_2<>();
        messageList.d("哈哈哈哈");
    }

}
