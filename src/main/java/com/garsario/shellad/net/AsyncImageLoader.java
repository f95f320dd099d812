/*
 * Fetches images by URL and shows them in ImageViews, trying in turn a soft-reference memory
 * cache, a file of the same name under the app's moregame assets, a copy saved earlier on storage,
 * and finally a download. Downloads run on a five-thread pool; each result goes into the memory
 * cache, is handed to the caller's ImageCallback on the Handler's thread, and is then written as a
 * PNG under FileUtil.getSavePath so that loadSavedImage finds it next time. Saved-file paths are
 * checked to stay inside that folder.
 */
package com.garsario.shellad.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.garsario.shellad.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Soft references let the VM reclaim drawables under memory pressure, so an entry may exist
	 * but hold null; the map is synchronized because pool threads write it while the calling
	 * thread reads it.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Created without a Looper argument, so it posts to the thread that constructed this loader,
	 * and callbacks run there.
	 */
	private final Handler handler = new Handler();

	/**
	 * Returns the drawable at once when a local source has it; otherwise returns null, starts a
	 * download, and later passes the decoded drawable, possibly null, to callback.imageLoaded; if
	 * the download throws, the callback is never called.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageCallback callback) {
		Drawable imageDrawable;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// A cleared reference falls through to the slower sources and is overwritten on
			// success.
			if (softReference.get() != null) {

				return softReference.get();
			}
		} 

		try {

			// Only the file name taken from the URL is used, so a bundled image of that name takes
			// precedence over the remote one; a missing asset throws IOException, which is logged,
			// and the search goes on.
			InputStream is = context.getResources().getAssets().open("moregame/"+FileUtil.getFileNameFromDownloadUrl(imageUrl));
			imageDrawable = Drawable.createFromStream(is, null);
			is.close();
			if (imageDrawable != null) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(
						imageDrawable));
				return imageDrawable;
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

		imageDrawable =loadSavedImage(context, imageUrl);
		if (imageDrawable != null) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(
					imageDrawable));
			return imageDrawable;
		}
		else{
		executorService.submit(new Runnable() {
			@Override
			public void run() {

				try (InputStream in = AsyncImageLoader.getStreamFromURL(imageUrl)) {
					
					final Drawable drawable = Drawable
							.createFromStream(in, null);

					if (drawable != null) {

						imageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));
					}
					// Posted before saving, so the image appears without waiting for the PNG
					// write.
					handler.post(new Runnable() {
						@Override
						public void run() {

							callback.imageLoaded(drawable);

						}
					});
					// A null or non-bitmap drawable makes saveFile fail inside its own catch, so
					// nothing is stored.
					saveFile(context, drawable, imageUrl);

				} catch (Exception e) {

				}
			}
		});
		}
		return null;

	}

	/**
	 * Synchronous: it blocks the calling thread and wraps any failure, including a malformed URL,
	 * in a RuntimeException.
	 */
	public Drawable loadImageFromUrl(String url) {
		try {
			return Drawable.createFromStream(new URL(url).openStream(), null);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 1 ,本地加载图片,没有再去网络请求
	public void LoadImage(final Context context, final String url,
			final ImageView iv) {
		iv.getImageMatrix();

		// A hit sets the background right away; on a miss the callback sets it later, and a null
		// download result makes it retry the bundled asset before giving up.
		Drawable cacheImage = loadDrawable(context, url,
				new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (imageDrawable!= null) {
							iv.setBackgroundDrawable(imageDrawable);
						}else{
							try {
								Drawable draw=null;
								InputStream is = context.getResources()
										.getAssets().open("moregame/"+FileUtil.getFileNameFromDownloadUrl(url));
								draw = Drawable.createFromStream(
										is, null);
								is.close();
								if (draw != null) {
									imageCache
									.put(url,
											new SoftReference<Drawable>(
													draw));
									iv.setBackgroundDrawable(draw);
								}
								
							} catch (IOException e) {
								
								e.printStackTrace();
							}
							
						}
					}
				});
		
		if (cacheImage != null) {
			iv.setBackgroundDrawable(cacheImage);
		}
		
	}

	/**
	 * Writes the bitmap as a quality-100 PNG to the save path plus the URL's file name, creating
	 * the folder and file as needed; a target resolving outside the folder, for example a name
	 * containing "../", is skipped, and any other failure is only logged.
	 */
	public void saveFile(Context context, Drawable dw, String url) {
		try {

			BitmapDrawable bd = (BitmapDrawable) dw;
			Bitmap bm = bd.getBitmap();
			String fileNa = FileUtil.getFileNameFromDownloadUrl(url);
			String path = FileUtil.getSavePath(context);
			File file = new File(path + fileNa);
			if (!isInsideFolder(path, file)) {
				return;
			}
			
			System.out.println(path + fileNa);
			
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file))) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null unless the file lies inside the save folder, exists, and decodes.
	 */
	public Drawable loadSavedImage(Context context, String url) {
		String str = FileUtil.getSavePath(context)
				+ FileUtil.getFileNameFromDownloadUrl(url);
		BitmapDrawable draw = null;
		File file = new File(str);
		if (isInsideFolder(FileUtil.getSavePath(context), file) && file.exists()) {

			Bitmap bmpDefaultPic = BitmapFactory.decodeFile(str, null);
			if (bmpDefaultPic != null && bmpDefaultPic.toString().length() > 3) {
				draw = new BitmapDrawable(bmpDefaultPic);

			}
		}

		return draw;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks; the trailing separator keeps a
	 * sibling such as /data/picsX from passing as inside /data/pics.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns null when the URL is malformed or the connection fails; the caller must close the
	 * stream.
	 */
	public static InputStream getStreamFromURL(String imageURL) {
		InputStream in = null;
		try {
			URL url = new URL(imageURL);
			HttpURLConnection httpCon = (HttpURLConnection) url
					.openConnection();
			in = httpCon.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
