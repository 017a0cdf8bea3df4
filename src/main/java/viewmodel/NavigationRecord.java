/*
 * Keeps the selected home tab name in a ViewModel as LiveData, so observers get the last value
 * again after the activity is recreated.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** 首页导航记录：当前选中的 Tab（Fragment 名），随 Activity 重建保留。 */
public final class NavigationRecord extends ViewModel {

    public final MutableLiveData<String> currentTab = new MutableLiveData<>();

    public final void setCurrentTab(String tab) {
        currentTab.setValue(tab);
    }
}
