package com.galderix.kit.ui.toolbox;

/**
 * 桥接适配器：把选择回调与刷新回调转发到 PostalCodeDialog。
 */
public final class PatternActionBridge implements IndexCallback, f7.d_2 {

    public final PostalCodeDialog owner;

    public PatternActionBridge(PostalCodeDialog owner) {
        this.owner = owner;
    }

    /**
     * Both arguments are ignored: a selection reapplies the owner's filter and a refresh loads its
     * next page.
     */
    @Override
    public void onSelected(int position) {
        owner.applyFilter();
    }

    @Override
    public void g(c7.d_2 refreshLayout) {
        owner.loadNextPage();
    }
}
