/*
 * Shows the theme colour grid and stores the tapped position as the theme index, then tells the
 * host activity through OnThemeSelectedListener. When night mode is on, a confirmation dialog
 * appears first. Confirming stores the index, turns night mode off and notifies the host, while
 * cancelling changes nothing. The host must implement the listener, or onAttach throws. The
 * listener is cleared on detach.
 */
package com.ixrovel.themelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class ThemeFragment extends Fragment {
    private OnThemeSelectedListener listener;


    public static ThemeFragment newInstance(String selectedTheme) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        // The value is stored under the literal key "ARG_SELECTED_THEME".
        args.putString("ARG_SELECTED_THEME", selectedTheme);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_theme, container, false);
        final GridView colorGrid = (GridView) rootView.findViewById(AppResources.ViewIds.themecolor);

        // The grid gets colorHexes as cell backgrounds, so grid positions line up with the theme
        // indices that applyTheme maps to styles.
        ColorGridAdapter adapterColorGrid = new ColorGridAdapter(getActivity(), ThemeHelper.colorHexes);
        colorGrid.setAdapter(adapterColorGrid);

        //Listener
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With night mode on, nothing is stored until the user confirms in the dialog.
                if (ThemePrefs.getBoolean(getActivity(), ThemeHelper.NIGHT_MODE_ENABLED)) {
                    showThemeDialog(getActivity(),position);
                } else {
                    // The position is saved directly as the theme index. For example, tapping the
                    // fourth cell stores 3, which applyTheme maps to AppTheme3.
                    ThemePrefs.setInt(getActivity(),ThemeHelper.THEME_PREFERENCE,position);
                    if (listener != null) {
                        listener.onThemeSelected();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnThemeSelectedListener) {
            listener = (OnThemeSelectedListener) context;
        } else {
            // Fails early at attach time, so a host that cannot receive selections is caught
            // before any click.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the null checks in the click handlers skip callbacks once
        // the fragment has left its activity.
        listener = null;
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected();
    }


    private void showThemeDialog(Activity context, final int themeIndex) {
        new MaterialDialog.Builder(context)
                .title(AppResources.StringIds.theme_settings)
                .theme(Theme.LIGHT)
                .content(AppResources.StringIds.theme_enable_content)
                .positiveText(AppResources.StringIds.ok)
                .negativeText(AppResources.StringIds.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // If the fragment has detached, neither preference is written and the host
                        // is not notified.
                        if (listener != null) {
                            ThemePrefs.setInt(getActivity(),ThemeHelper.THEME_PREFERENCE,themeIndex);
                            // Night mode is turned off before notifying the host, so that the next
                            // applyTheme takes the day path and uses the chosen index.
                            ThemePrefs.setBoolean(getActivity(),ThemeHelper.NIGHT_MODE_ENABLED,false);
                            listener.onThemeSelected();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Cancelling stores nothing, so night mode and the previous theme stay as they
                    // were.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

}
