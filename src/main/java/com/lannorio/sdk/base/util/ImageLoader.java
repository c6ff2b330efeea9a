/*
 * Loads one URL into an ImageView through a Volley ImageRequest on the queue from DbHelper. It
 * falls back to a bundled drawable when the URL is empty, the response is null or the request
 * fails.
 */
package com.lannorio.sdk.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class ImageLoader
{
	private String url;

	private int width;
	private int height;

	private ImageView imageView;
	private int defaultResId;
	public ImageLoader(ImageView imageView, int width, int height, String url, int resId) {
		this.imageView = imageView;
		this.width = width;
		this.height = height;
		this.url = url;
		this.defaultResId = resId;
	}

	public void load() {
		if (this.imageView  == null) {
			return;
		}
		
		if (TextUtils.isEmpty(url)) {
			// A defaultResId of 0 means no fallback, so the view keeps whatever it showed before.
			if (0 != defaultResId) {
				imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), defaultResId));
			}
			return;
		}
		
		imageView.setTag(url);
		// Volley treats width and height as maximum sizes and scales the decoded image with
		// CENTER_INSIDE so it fits within both.
		ImageRequest imageRequest = new ImageRequest(
				url,
				new Response.Listener<Bitmap>()
				{
					@Override
					public void onResponse(Bitmap response)
					{
						if (imageView != null && url.equals(imageView.getTag())) {
							if (response == null)
							{
								if (0 !=  defaultResId) {
									imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), defaultResId));
								}
							} else
							{
								imageView.setImageBitmap(response);
								imageView.postInvalidate();
							}
						}
					}
				}, width, height,
				ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						error.printStackTrace();
						if (imageView != null && url.equals(imageView.getTag())) {
							if (0 != defaultResId) {
								imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), defaultResId));
							}
						}
					}
				});

		// The first attempt times out after 60 seconds, and Volley retries up to 2 more times.
		imageRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 2, 1.0f));
		DbHelper.getRequestQueue().add(imageRequest);
	}

}
