/*
 * A ViewModel whose constructor builds a local MutableLiveData and sets it to a fixed string.
 */
package app.message2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MessageViewModel extends ViewModel {

    public MessageViewModel() {
        MutableLiveData<String> messageList = new MutableLiveData<>();
        messageList.setValue("哈哈哈哈");
    }

}
