package com.talrivio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.InstalledApp;
import com.talrivio.R;

import java.util.ArrayList;

/**
 * One row per installed app: its icon, its title and a check box that marks it to bypass the
 * connection. Checking changes the InstalledApp itself, which AppsActivity saves on leaving.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private final ArrayList<InstalledApp> _apps;
    private final Context _context;

    public AppListAdapter(ArrayList<InstalledApp> apps, Context context) {
        _apps = apps;
        _context = context;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.list_item_installed_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final InstalledApp app = _apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.title.setText(app.getTitle());
        // The old listener goes first, so setting the recycled box's state does not change
        // another app.
        holder.bypass.setOnCheckedChangeListener(null);
        holder.bypass.setChecked(app.getBypass());
        holder.bypass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.setBypass(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return _apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox bypass;

        AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            title = (TextView) view.findViewById(R.id.app_title);
            bypass = (CheckBox) view.findViewById(R.id.app_bypass);
        }
    }
}
