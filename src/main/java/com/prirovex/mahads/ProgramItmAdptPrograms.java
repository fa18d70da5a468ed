/*
 * Builds the rows of a program list from its Program entries, showing name, description, a
 * remotely loaded image, an Open or Install label and an optional rotated freshness label. Tapping
 * a row launches the program when its package is installed; otherwise a non-empty package name
 * goes to Utils.showMarket, and the overflow button's popup menu offers that same call. A new row
 * is inflated on each getView call, and entries that are not Program objects get null instead of a
 * view. The static inflater also supplies the context for resources, colours and market calls.
 */
package com.prirovex.mahads;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirovex.mahads.mahfragments.TextViewFontSetter;
import com.prirovex.mahads.tools.Utils;
import com.prirovex.mahads.types.Program;

import java.util.List;

class ProgramItmAdptPrograms extends BaseAdapter implements View.OnClickListener {

    private final String TAG = ProgramItmAdptPrograms.class.getName();
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it;
     * inflater.getContext() below is therefore the context of the adapter created most recently.
     */
    private static LayoutInflater inflater = null;
    /**
     * Mixed list; only Program elements produce a row.
     */
    private List<Object> items;
    String urlRootOnServer, fontName;

    public ProgramItmAdptPrograms(Context context, List<Object> items, String urlRootOnServer, String fontName) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.urlRootOnServer = urlRootOnServer;
        this.fontName = fontName;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself rather than the element; the Program is reachable only through
     * items.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Object oItem = items.get(position);

        if (oItem instanceof Program) {

            Program program = (Program) oItem;

            // Trimmed once and captured by both click listeners; an empty name makes them skip the
            // market call.
            final String pckgName = program.getUri().trim();

            // Inflated fresh each time without a parent, so convertView is never reused.
            final View itemView = inflater.inflate(R.layout.program_item_programs, null);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs at click time, so a program installed after the row was built
                    // is launched rather than sent to the market.
                    if (Utils.checkPackageIfExists(itemView.getContext(), pckgName)) {
                        Intent intent = itemView.getContext().getPackageManager().getLaunchIntentForPackage(pckgName);
                        // The extra marks the launch as coming from this list, where the launched
                        // app can read it.
                        intent.putExtra("internal_called", true);
                        itemView.getContext().startActivity(intent);
                    } else {
                        if (!pckgName.isEmpty())
                            Utils.showMarket(inflater.getContext(), pckgName);
                    }
                }
            });

            final TextView newTextView = itemView.findViewById(R.id.tvNewText);
            // Hidden by default and shown only when the program returns a freshness string.
            newTextView.setVisibility(View.GONE);

            String freshnestStr = program.getFreshnestStr(inflater.getContext());

            if (freshnestStr != null) {
                newTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, program.getFreshnestStrTextSizeInSP(inflater.getContext()));
                newTextView.setText(freshnestStr);
                RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(inflater.getContext(), R.anim.tv_rotate);
                // fillAfter keeps the label at the animation's final rotation instead of snapping
                // back.
                ranim.setFillAfter(true);
                newTextView.startAnimation(ranim);
                newTextView.setVisibility(View.VISIBLE);
            } else {
                newTextView.setVisibility(View.GONE);
            }

            TextView txtProgramName = itemView.findViewById(R.id.tvProgramNameMAHAds);
            TextView txtProgramDesc = itemView.findViewById(R.id.tvProgramDescMAHAds);
            ImageView imgProgramImage = itemView.findViewById(R.id.ivProgramImgMAHAds);

            TextView tvOpenInstall = itemView.findViewById(R.id.tvOpenInstallMAHAds);
            // The same installed check chooses the label text, so it matches what a tap will do.
            if (Utils.checkPackageIfExists(itemView.getContext(), pckgName)) {
                tvOpenInstall.setText(itemView.getContext().getResources().getString(R.string.cmnd_verb_mah_ads_open_program));
            } else {
                tvOpenInstall.setText(itemView.getContext().getResources().getString(R.string.cmnd_verb_mah_ads_install_program));
            }

            txtProgramName.setText(program.getName());
            txtProgramDesc.setText(program.getDesc());
            Log.i("mah_ads_log",Utils.getUrlOfImage(urlRootOnServer, program.getImg()));
            // SRC_IN tinting gives the not-found icon the configured colour while keeping its
            // shape.
            Drawable errorDrawable = ContextCompat.getDrawable(inflater.getContext(), R.drawable.img_not_found);
            errorDrawable.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.mah_ads_no_image_color), PorterDuff.Mode.SRC_IN);
            // Glide shows the placeholder while loading, crops to fill the view, cross-fades the
            // image in, and falls back to the tinted icon on failure.
            Glide.with(itemView.getContext()).load(Utils.getUrlOfImage(urlRootOnServer, program.getImg())).
                    centerCrop().
                    placeholder(R.drawable.img_place_holder_normal).
                    crossFade()
                    .error(errorDrawable)
                    .into(imgProgramImage);

            ImageButton btnOverflow = itemView.findViewById(R.id.btnOverflowMAHAds);
            btnOverflow.setColorFilter(ContextCompat.getColor(inflater.getContext(), R.color.mah_ads_all_and_btn_text_color));
            btnOverflow.setImageResource(R.drawable.ic_more_vert_grey600_24dp);

            btnOverflow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(itemView.getContext(), v);
                    // This local inflater shadows the static field, which is why the listener
                    // below names ProgramItmAdptPrograms.inflater explicitly.
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.program_popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.popupMenuOpenOnGoogleP) {
                                if (!pckgName.isEmpty())
                                    Utils.showMarket(ProgramItmAdptPrograms.inflater.getContext(), pckgName);
                            }

                            // Returning true marks every menu click as handled, including items
                            // other than the store entry.
                            return true;
                        }
                    });
                    popup.show();
                }
            });

            // The same font is applied to all four text views of the row.
            TextViewFontSetter.setFontTextView(itemView.findViewById(R.id.tvNewText), fontName);
            TextViewFontSetter.setFontTextView(itemView.findViewById(R.id.tvProgramNameMAHAds), fontName);
            TextViewFontSetter.setFontTextView(itemView.findViewById(R.id.tvProgramDescMAHAds), fontName);
            TextViewFontSetter.setFontTextView(itemView.findViewById(R.id.tvOpenInstallMAHAds), fontName);

            return itemView;

        }
        return null;
    }

    public void onClick(View v) {

    }

}
