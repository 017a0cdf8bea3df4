package home;



import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import java.util.HashMap;

public class HomeViewModel extends ViewModel {
    /**
     * Seeds a new MutableLiveData with an empty HashMap through setValue.
     */
    public HomeViewModel() {
        MutableLiveData data = new MutableLiveData();
        HashMap hashMap = new HashMap();
        data.setValue(hashMap);
    }
}
