/*
 * Feeds a list view with one row per EntidadPartido, showing the teams, the date with time, and
 * the channel text of each entry. getView inflates drawer_list_item only when no recycled view is
 * given. It caches the child views in a ViewHolder stored as the view's tag, and refills the texts
 * on every call.
 */
package com.app.rvb.ppfcbtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomBaseAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance reads the list passed to the most recently built one.
	 */
	private static ArrayList<EntidadPartido> entidadPartidoList;
	private static final float ESCALA = 0.90f;
	private LayoutInflater mInflater;
	private Context mContext;
 
	public MyCustomBaseAdapter(Context context, ArrayList<EntidadPartido> results) {
		entidadPartidoList = results;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
 
	public int getCount() {
		return entidadPartidoList.size();
	}
 
	public Object getItem(int position) {
		return entidadPartidoList.get(position);
	}
 
	/**
	 * The id is the position itself, so it follows the row's place rather than the entry.
	 */
	public long getItemId(int position) {
		return position;
	}
 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
			holder = new ViewHolder();
			holder.txtEquipos = (TextView) convertView.findViewById(R.id.linea1);
			holder.txtFecha = (TextView) convertView.findViewById(R.id.linea2);
			holder.imgCadena = (ImageView) convertView.findViewById(R.id.imageCadena);
			holder.txtCadena = (TextView) convertView.findViewById(R.id.linea3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
					
		// Texts are set on every call because a recycled view still shows the previous row's
		// values.
		holder.txtEquipos.setText(entidadPartidoList.get(position).getNombre_equipos());
		holder.txtFecha.setText(entidadPartidoList.get(position).getNombre_fecha_hora());
		holder.txtCadena.setText(entidadPartidoList.get(position).getNombre_cadena());
		
		return convertView;
	}
 
	static class ViewHolder {
		TextView txtEquipos;
		TextView txtFecha;
		ImageView imgCadena;
		TextView txtCadena;
	}
}
