/*
 * Adapter for a list of community plates. Each bind sets the card margins, loads the head image
 * twice (once straight into the row's image, once as a bitmap that BlurImageListener passes to a
 * background task), sets the name and attaches a position-based click listener.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.Executors;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlateAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList plates;
    public final int edgePadding;
    public final int itemSpacing;

    public PlateAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount and binding never see null.
        this.plates = arrayList == null ? new ArrayList() : arrayList;
        // Both spacings are 20 dp converted to pixels once for this context.
        this.edgePadding = AppUtils.dpToPx(context, 20.0f);
        this.itemSpacing = AppUtils.dpToPx(context, 20.0f);
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.plates.size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        PlateViewHolder2 plateViewHolder2 = (PlateViewHolder2) baseViewHolder;
        List list = this.plates;
        ShequPlate shequPlate = (ShequPlate) list.get(i);
        int lastIndex = list.size() - 1;
        int edge = this.edgePadding;
        // Only the last item gets a trailing margin
        int endMargin = i == lastIndex ? edge : 0;
        int spacing = this.itemSpacing;
        // With three plates, positions 0 and 1 get an end margin of 0 and position 2 gets the full
        // edge padding, so the last card does not sit against the edge.
        AppUtils.setMargins(plateViewHolder2.card, edge, spacing, endMargin, spacing);

        String headImg = shequPlate.getHeadImg();
        Context context = this.context;
        Glide.with(context).load(headImg).into(plateViewHolder2.image);

        // A second, bitmap-typed request for the same address feeds the row to BlurImageListener
        // in its plate mode.
        RequestBuilder bitmapRequest = Glide.with(context).asBitmap().load(headImg);
        BlurImageListener blurListener = new BlurImageListener(this, plateViewHolder2);
        bitmapRequest.into(blurListener);
        plateViewHolder2.name.setText(shequPlate.getName());
        // This listener replaces the one set in the PlateViewHolder2 constructor, and it captures
        // the position at bind time.
        plateViewHolder2.itemView.setOnClickListener(new AdapterClickListener(this, i, 3));
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).
                inflate(R.layout.item_shequ_plate, (ViewGroup) null);
        // Both dimensions are WRAP_CONTENT, so each card takes its own size.
        inflate.setLayoutParams(new RecyclerView.LayoutParams(-2
                , -2));
        return new PlateViewHolder2(this, inflate);
    }
}
