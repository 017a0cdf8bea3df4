/*
 * Fixed-size string array that skips duplicates from index 1 onward and fills unused slots with
 * "". It starts with two empty entries, and clear restores them, so size is 2 before any real item
 * is added. appendToAll, updateAt and get work only on the first size entries, and get returns ""
 * past the end. Capacity must be at least 2 for the constructor to add its two initial entries.
 */
package com.galderix.kit.ui.toolbox;

public final class UniqueStringList {
    public String[] items = null;
    public int size, capacity;
    public UniqueStringList(int capacity){
        this.size = 0;
        this.capacity = capacity;
        this.items = new String[this.capacity];
        for(int i=0;i<this.capacity;i++){
            this.items[i] = "";
        }
        // On the second call the check loop runs from 1 while size is 1, so it does no iterations
        // and a second "" is stored, bringing size to 2.
        this.addUnique("");
        this.addUnique("");
    }

    public UniqueStringList(UniqueStringList o){
        this.size = 0;
        this.capacity = 0;
        this.items = new String[o.capacity];
        for(int i=0;i<o.size;i++){
            // 每个都是唯一的，所以直接 append 即可
            this.items[i] = o.get(i);
        }
        this.size = o.size;
        this.capacity = o.capacity;
    }

    public void addUnique(String item){
        // 从下标 1 开始查重，下标 0 不参与比较
        for(int i=1;i<this.size;i++){
            if(this.items[i].equals(item))return;
        }
        this.items[this.size++] = item;
    }

    public void appendToAll(String str){
        // 空项直接用 str 填充，非空项在末尾以逗号追加 str
        for(int i=0;i<this.size;i++){
            if (this.items[i].length() == 0) {
                this.items[i] = str;
            } else {
                this.items[i] = this.items[i] + "," + str;
            }
        }
    }

    public void updateAt(int at, String item){
        // Only entries after at are checked. If one equals item, the entry at at is removed by
        // shifting the rest left rather than replaced. For example, ["", "a", "b"] with
        // updateAt(1, "b") becomes ["", "b"] with size 2.
        for(int i=at+1;i<this.size;i++){
            // 不能重复
            if(this.items[i].equals(item)){
                for(int j=at;j<this.size-1;j++){
                    // 删除它
                    this.items[j] = this.items[j+1];
                }
                this.items[this.size-1] = "";
                this.size -= 1;
                return;
            }
        }
        this.items[at] = item;
    }

    public void clear(){
        // 清空
        for(int i=0;i<this.size;i++){
            this.items[i] = null;
        }
        this.size = 0;
        // 默认初始两个空
        this.addUnique("");
        this.addUnique("");
    }

    public String get(int at){
        return at<this.size ? this.items[at] : "";
    }
}
