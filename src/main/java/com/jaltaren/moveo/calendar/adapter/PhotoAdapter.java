/*
 * Shows the photos of one race in a gallery list. The constructor computes the usable width as the
 * display width minus 16dp. A background task then queries "Foto" objects for the race, newest
 * first, downloads and decodes each file, stores the bitmap in a shared map keyed by the object,
 * and publishes each photo so it is added on the UI thread. getView looks up that bitmap, sizes
 * the image to the usable width and shows the uploader and optional description. A long press lets
 * the uploader delete the photo after a confirmation.
 */
package com.jaltaren.moveo.calendar.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.maps.ParseFileUtils;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends ArrayAdapter<ParseObject> {

	/**
	 * Written on the background thread and read in getView on the UI thread, so access is
	 * synchronized.
	 */
	private final Map<ParseObject, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<ParseObject, Bitmap>());
	private final int anchoPantalla;
	
	public PhotoAdapter(Context context, final String carreraId) {
		super(context, 0);
		// The context must be a MoveoActivity.
		Display display = ((MoveoActivity) context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		// For example, on a 720 px wide display with a density of 2, 16dp is 32 px, so
		// anchoPantalla is 688.
		anchoPantalla = (int) (width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
		new AsyncTask<Void, ParseObject, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ParseQuery query = new ParseQuery("Foto");
				query.whereEqualTo("CarreraId", carreraId);
				query.addDescendingOrder("createdAt");
				try {
					List<ParseObject> fotos = query.find();
					for (ParseObject foto : fotos) {
						// Each photo has its own try, so a failed download or decode skips only
						// that photo.
						try {
							ParseFile pf = (ParseFile) foto.get("foto");
							bitmaps.put(foto, ParseFileUtils.byteArrayToBitmap(pf.getData()));
							// Items are added on the UI thread in onProgressUpdate
							publishProgress(foto);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(ParseObject... foto) {
				// The bitmap is already in the map when this runs, so getView can find it.
				add (foto[0]);
				notifyDataSetChanged();
			}

		}.execute();
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv, tv2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Bitmap bitmap = bitmaps.get(getItem(position));
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery, null);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.tv = (TextView) convertView.findViewById(R.id.textView1);
			vh.tv2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The height scales with the bitmap's aspect ratio. For example, 688 * 900 / 1200 = 516
		// for a 1200x900 bitmap.
		vh.iv.getLayoutParams().height = anchoPantalla * bitmap.getHeight() / bitmap.getWidth();	// size the image view to keep the bitmap's width & height ratio
		
		vh.iv.setImageBitmap(bitmap);
		vh.tv.setText("Uploaded by: " + getItem(position).getString("username"));
		String comentario = getItem(position).getString("description");
		// The description row is hidden when there is no description, so recycled rows do not show
		// an old one.
		if (comentario != null) {
			vh.tv2.setVisibility(View.VISIBLE);
			vh.tv2.setText(comentario);
		} else {
			vh.tv2.setVisibility(View.GONE);
		}
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Si el usuario actual subio la foto, se la puede borrar
				if (ParseUser.getCurrentUser().getObjectId() != null)
					if (ParseUser.getCurrentUser().getObjectId().equals(getItem(position).getString("userId"))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle("Delete photo");
						builder.setMessage("Are you sure you want to delete this photo? This cannot be cancelled later");
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {}
							
						});
						builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								getItem(position).deleteInBackground(new DeleteCallback() {

									@Override
									public void done(ParseException e) {
										// On failure the activity handles the exception and the
										// row stays in the list.
										if (e != null) {
											((MoveoActivity) getContext()).handleException(e);
											return;
										}
										remove(getItem(position));
										notifyDataSetChanged();
									}
									
								});
							}
							
						});
						builder.show();
					}
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
			
		});
		
		return convertView;
	}
}
