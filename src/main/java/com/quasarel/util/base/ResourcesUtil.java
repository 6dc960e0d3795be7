/*
 * Resolves resource IDs by type and name at run time and loads PNG images from a tsgame/resource
 * folder on external storage. IDs come either from Resources.getIdentifier or from reflection over
 * the app's generated R class. The typed getters such as getAnimId and getLayoutId all go through
 * getResourcesIdByName, which logs and returns 0 for an unknown name. The image loaders first
 * require mounted external storage, then build a path and decode only if the file exists,
 * returning null otherwise. The Drawable and NinePatchDrawable wrappers pass that null through,
 * and a static activity reference is kept through setMainActivity and getMainActivity.
 */
package com.quasarel.util.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 *@description 获取工程资源的ID以及外部存储目录下的资源(图片)
 */

@SuppressWarnings("ALL")
public final class ResourcesUtil {
	/**
	 * Static reference that stays held until setMainActivity replaces it; getMainActivity returns
	 * null before the first set.
	 */
	private static FragmentActivity activity;
	
	/**
	 * Resource type names, passed as the defType argument of getIdentifier or matched against the
	 * simple names of R's nested classes.
	 */
	public static final String RAW = "raw";
	public static final String ATTR = "attr";
	public static final String DRAWABLE = "drawable";
	public static final String STRING = "string";
	public static final String DIMEN = "dimen";
	public static final String COLOR = "color";
	public static final String ANIM = "anim";
	public static final String STYLE = "style";
	public static final String LAYOUT = "layout";
	public static final String ID = "id";
	public static final String STYLEABLE = "styleable";
	
	/**
	 * 根据名称以及资源目录反射出对应的ID值
	 */
	public static int getIdByName(Context context, String className, String name) {
		// Finds the nested class of <package>.R whose name after '$' equals className (R$layout
		// for "layout"), then reads the named static int field. An unknown class name leaves id at
		// 0, and any reflection failure prints the trace and also returns 0.
		String packageName = context.getPackageName();
		Class r = null;
		int id = 0;
		try {
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * 获取工程资源的Id值，如果没有，打印报错信息
	 */
	private static  int getResourcesIdByName(Context context, String type,String name) {
		// getIdentifier returns 0 when no resource of this type and name exists; the 0 is logged
		// but still returned, so callers get an ID that matches no resource.
		int id = context.getResources().getIdentifier(name,
				type, context.getPackageName());
		if (id == 0) {
			WWTLogUtil.e(name + "资源文件读取不到！");
		}
		return id;
	}

	/**
	 * 获取工程资源的id数组
	 */
	private static int[] getResourceIDsByName(Context context,String className, String name) {
		int[] ids = null;
		String packageName = context.getPackageName();
		try {
			Class[] classes = Class.forName(packageName + ".R").getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; ++i) {
				// The length check keeps split from indexing past the end for a class name without
				// '$'.
				if (classes[i].getName().split("\\$").length >= 2
						&& classes[i].getName().split("\\$")[1]
							.equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null)
				ids = (int[]) desireClass.getField(name).get(
						name);
		} catch (Exception e) {
			ids = null;
		}
		return ids;
	}

	/**
	 * 动画Id
	 */
	public static int getAnimId(Context context, String name) {
		return getResourcesIdByName(context, ANIM, name);
	}

	/**
	 * drawable Id
	 */
	public static int getDrawableId(Context context, String name) {
		return getResourcesIdByName(context, DRAWABLE, name);
	}

	/**
	 * 布局Id
	 */
	public static int getLayoutId(Context context, String name) {
		return getResourcesIdByName(context, LAYOUT, name);
	}

	/**
	 * 控件Id
	 */
	public static int getViewID(Context context, String name) {
		return getResourcesIdByName(context, ID, name);
	}

	/**
	 * 颜色id
	 */
	public static int getColorId(Context context, String name) {
		return getResourcesIdByName(context, COLOR, name);
	}

	/**
	 * Dimen
	 */
	public static int getDimenId(Context context, String name) {
		return getResourcesIdByName(context, DIMEN, name);
	}

	public static int getStringId(Context context, String name) {
		return getResourcesIdByName(context, STRING, name);
	}

	/**
	 * attr id
	 */
	public static int getAttrId(Context context, String name) {
		return getResourcesIdByName(context, ATTR, name);
	}

	/**
	 * 获取条目string值
	 */
	public static String getStringFormResouse(Context context, String name) {
		// An unknown name gives ID 0 here, and getString then throws Resources.NotFoundException.
		return context.getResources().getString(getStringId(context, name));
	}

	/**
	 * getStyleable 和 getStyleableArray 都是获取 attrs 属性的值 但是 当attrs 属性是自定义属性时，
	 * 和传递的属性不匹配，便会报错，此时就需要获取 int[]下的
	 * getResourceIDsByName()是获取 工程下的int[]类型 属性集合的资源id
	 */
	public static int getStyleable(Context context, String name) {
		return getResourcesIdByName(context, STYLEABLE, name);
	}
	
	/**
	 * Raw
	 */
	public static int getRaw(Context context, String name) {
		return getResourcesIdByName(context, RAW, name);
	}
	
	/**
	 * 获取 attrs的属性
	 */
	public static int[] getStyleableArray(Context context, String name) {
		// Reads R.styleable.<name> reflectively as an int[]; null when the class or field is
		// missing.
		return getResourceIDsByName(context, STYLEABLE, name);
	}

	/**
	 * Style Id
	 */
	public static int getStyleId(Context context, String name) {
		return getResourcesIdByName(context, STYLE, name);
	}
	/**
	 * 取 资源文件下的图片
	 */
	public static Drawable getDrawable(Context context, String drawableName) {
		// The file is treated as 160 dpi and scaled to the device density; on a 480 dpi screen a
		// 100 px wide PNG decodes to 300 px.
		Bitmap bitmap = getBitmap(context, drawableName, DisplayMetrics.DENSITY_DEFAULT);
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}
	}

	/**
	 * 取 资源文件下的图片
	 */
	public static NinePatchDrawable getNinePatchDrawable(Context context, String drawableName) {
		// Uses the unprefixed, unscaled loader. The nine-patch chunk is taken from the decoded
		// bitmap, and an empty Rect gives zero padding.
		Bitmap bitmap = getBitmap(drawableName);
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		} else {
			return null;
		}
	}
	
	/**
	 * 取 资源文件下的图片
	 */
	public static NinePatchDrawable getNinePatchDrawable(Context context, String drawableName, int density) {
		// The density passes through filterDensity first, so an unlisted value such as 400 is
		// treated as 160.
		Bitmap bitmap = getBitmap(context, drawableName, filterDensity(density));
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		} else {
			return null;
		}
	}

	/**
	 * 取 图片
	 */
	public static Bitmap getBitmap(Context context, String bitmapName, int density) {
		// Without mounted external storage, nothing is read and null is returned.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// For bitmapName "logo" the path is <external storage>/tsgame/resource/tssdk_logo.png.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "tsgame" + File.separator + "resource"
				+ File.separator + "tssdk_" + bitmapName + ".png";
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Setting source and target densities makes BitmapFactory scale by densityDpi /
			// density.
			options.inDensity = density;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			return BitmapFactory.decodeFile(path, options);
		} else {
			return null;
		}
	}
	
	/**
	 * 获取外部存储 tsgame/resource 目录下的对应图片
	 */

	public static Drawable getDrawable(String resourceName) {

		Bitmap bitmap = getBitmap(resourceName);
		if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        } else {
            return null;
        }
	}

	public static Bitmap getBitmap(String resourceName) {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// Unlike the three-argument overload, this path has no tssdk_ prefix and the file decodes
		// at its own pixel size.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "tsgame" + File.separator + "resource"
				+ File.separator + resourceName + ".png";
		File file = new File(path);
		if (file.exists()) {

			return BitmapFactory.decodeFile(path);
		} else {
			return null;
		}
	}

	public static void setMainActivity(FragmentActivity mainActivity){
		activity = mainActivity;
    }

    public static FragmentActivity getMainActivity(){
		return activity;
	}

	/**
	 * Keeps only the listed standard densities (low, medium, TV, high, xhigh, xxhigh); any other
	 * value, including xxxhigh or 400, falls back to DENSITY_DEFAULT (160).
	 */
	private static int filterDensity(int density) {
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XHIGH:
			case DisplayMetrics.DENSITY_XXHIGH:
				return density;
			default:
				return DisplayMetrics.DENSITY_DEFAULT;
		}
	}
}
