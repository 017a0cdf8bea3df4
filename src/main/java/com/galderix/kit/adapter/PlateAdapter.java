package com.galderix.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.b_2;
import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlateAdapter extends s0.A_2 {
    public final Context context;
    public final ArrayList plates;
    public final int edgePadding;
    public final int itemSpacing;

    public PlateAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        // A null list becomes an empty one, so d() and binding never see null.
        this.plates = arrayList == null ? new ArrayList() : arrayList;
        // Both spacings are converted from 20dp to pixels once, at construction.
        this.edgePadding = AppUtils.dp2px(context, 20.0f);
        this.itemSpacing = AppUtils.dp2px(context, 20.0f);
    }

    @Override // s0.A_2
    public final int d() {
        return this.plates.size();
    }

    @Override // s0.A_2
    public final void o(s0.Z_2 baseViewHolder, int i) {
        PlateViewHolder2 plateViewHolder2 = (PlateViewHolder2) baseViewHolder;
        List list = this.plates;
        ShequPlate shequPlate = (ShequPlate) list.get(i);
        int lastIndex = list.size() - 1;
        int edge = this.edgePadding;
        // Only the last item gets a trailing margin
        int endMargin = i == lastIndex ? edge : 0;
        int spacing = this.itemSpacing;
        AppUtils.setMargins(plateViewHolder2.card, edge, spacing, endMargin, spacing);

        String headImg = shequPlate.getHeadImg();
        Context context = this.context;
        // The image is shown directly. A second bitmap load of the same URL follows, and its
        // result goes to BlurImageListener.
        b_2.d(context).q(headImg).I(plateViewHolder2.image);

        com.bumptech.glide.j bitmapRequest = b_2.b(context).c(context).c().L(headImg);
        BlurImageListener blurListener = new BlurImageListener(this, plateViewHolder2);
        bitmapRequest.J(blurListener, null, bitmapRequest, t4.f_2.a);
        plateViewHolder2.name.setText(shequPlate.getName());
        // The listener keeps the bind-time position i.
        plateViewHolder2.a.setOnClickListener(new AdapterClickListener(this, i, 3));
    }

    @Override // s0.A_2
    public final s0.Z_2 q(ViewGroup viewGroup, int i) {
        View inflate = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).
                inflate(R.layout.item_shequ_plate, (ViewGroup) null);
        // Both dimensions wrap their content, which sizes each plate card to its own content.
        inflate.setLayoutParams(new s0.K(-2
                , -2));
        return new PlateViewHolder2(this, inflate);
    }
}
