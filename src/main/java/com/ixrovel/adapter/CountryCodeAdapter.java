/*
 * Shows a list of countries, one row each with a name and a flag. The row whose code equals the
 * app language read from preferences gets a check icon and an accent text color. Row views are
 * recycled through a holder kept in each view's tag.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovel.model.Country;
import com.ixrovel.music.R;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.utils.PrefUtils;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<Country> {
  private final Activity activity;
  private final List<Country> countries;

  static class CountryViewHolder {
    protected TextView nameView;
    protected ImageView flagView;
    protected ImageView checkIcon;
  }

  /**
   * The constructor replaces this with the "APP_LANGAUGE" preference. Because it is read only
   * once, a later language change needs a new adapter.
   */
  private String language="es";

  public CountryCodeAdapter(Activity context, List<Country> items) {
    super(context, R.layout.activity_countrycode_row,items);
    activity=context;
    countries=items;

    language= PrefUtils.getString(context, "APP_LANGAUGE");
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    CountryViewHolder holder = null;
    // A fresh row is inflated with no parent, and its holder is built once and stored as the tag.
    // Recycled rows get their holder back from the tag.
    if (view == null) {
      LayoutInflater inflator = activity.getLayoutInflater();
      view = inflator.inflate(R.layout.activity_countrycode_row, null);
      holder = new CountryViewHolder();
      holder.nameView = (TextView) view.findViewById(R.id.name);
      holder.flagView = (ImageView) view.findViewById(R.id.flag);
      holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);

      view.setTag(holder);
    } else {
      holder = (CountryViewHolder) view.getTag();
    }
    holder.nameView.setText(countries.get(position).getName());
    holder.flagView.setImageResource(ScreenTracker.getFlagResId(activity,countries.get(position).getCode()));


    // Both branches set the visibility and the color, because a recycled view may still carry the
    // state of its previous row.
    if(countries.get(position).getCode().equals(language))
    {
      holder.checkIcon.setVisibility(View.VISIBLE);
      holder.nameView.setTextColor(Color.parseColor("#EE3313"));
    }
    else {
      holder.checkIcon.setVisibility(View.GONE);
      holder.nameView.setTextColor(Color.parseColor("#333333"));
    }

    return view;
  }
}
