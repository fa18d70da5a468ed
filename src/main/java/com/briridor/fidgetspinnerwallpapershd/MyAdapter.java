/*
 * Feeds the main grid from a fixed list of eight image pairs, each holding a full-size and a
 * thumbnail drawable id. getView shows the thumbnail and attaches a click listener that starts
 * ImageActivity with the full-size id under the "drawableId" extra, the key ImageActivity reads.
 */
package com.briridor.fidgetspinnerwallpapershd;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final  class MyAdapter extends BaseAdapter
{

    private final List<Item> mItems = new ArrayList<Item>();
    private final LayoutInflater mInflater;
    private Context context;
    /**
     * Scratch slot written in getView just before a listener is created; the listener copies it,
     * so later writes don't affect rows already bound.
     */
    int id=0;


    MyAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        // Insertion order is grid order, with position 0 first.
        mItems.add(new Item(R.drawable.o6, R.drawable.o6_small));
        mItems.add(new Item(R.drawable.o2, R.drawable.o2_small));
        mItems.add(new Item(R.drawable.o4,R.drawable.o4_small));
        mItems.add(new Item(R.drawable.o5, R.drawable.o5_small));
        mItems.add(new Item(R.drawable.o8,R.drawable.o8_small));
        mItems.add(new Item(R.drawable.o7,R.drawable.o7_small));
        mItems.add(new Item(R.drawable.o3, R.drawable.o3_small));
        mItems.add(new Item(R.drawable.o1, R.drawable.o1_small));

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int i)
    {
        return mItems.get(i);
    }


    @Override
    public long getItemId(int i)
    {
        // The thumbnail resource id doubles as the row id, so ids are distinct as long as no two
        // items share a thumbnail.
        return mItems.get(i).smallDrawableId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view already holds its ImageView in a tag keyed by R.id.picture, so reuse
        // skips findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.grid_item, parent, false);
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        }

        ImageView picture = (ImageView)view.getTag(R.id.picture);

        Item item = getItem(position);

        picture.setImageResource(item.smallDrawableId);
        id=item.drawableId;
        picture.setOnClickListener(new View.OnClickListener() {
            // This initialiser runs when the listener is built and fixes this row's full-size id;
            // reading the outer id inside onClick would give the row bound most recently.
            int drawableId=id;

            @Override
            public void onClick(View view) {

                Intent intent = new Intent (context, ImageActivity.class);
                intent.putExtra("drawableId", drawableId);
                context.startActivity(intent);

            }
        });



        return view;

    }

    private static class Item
    {
        final int drawableId;
        final int smallDrawableId;

        Item(int drawableId, int smallDrawableId)
        {
            this.drawableId = drawableId;
            this.smallDrawableId=smallDrawableId;
        }
    }
}
