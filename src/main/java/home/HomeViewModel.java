package home;

import androidx.lifecycle.A_2;
import androidx.lifecycle.T_2;

import java.util.HashMap;

public class HomeViewModel extends T_2 {
    /**
     * Seeds a new A_2 with an empty HashMap through d.
     */
    public HomeViewModel() {
        A_2 data = new A_2();
        HashMap hashMap = new HashMap();
        data.d(hashMap);
    }
}
