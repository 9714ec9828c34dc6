/*
 * Looks up Android resource IDs by type and name at run time, and loads the generated ResourceIds
 * holder classes on background threads. getResourceId and resolveResourceId both end in
 * findResourceId, which asks the Resources of the ResourceCheck context. getResourceIdArray
 * instead reads int[] fields by reflection from the R class in the package that ResourceCheck
 * reports.
 */
package com.lornetec.live800lib.util;

import android.content.Context;

import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800sdk.ResourceIds.AnimIds;
import com.lornetec.live800sdk.ResourceIds.ColorIds;
import com.lornetec.live800sdk.ResourceIds.DimenRefs;
import com.lornetec.live800sdk.ResourceIds.DrawableAliases;
import com.lornetec.live800sdk.ResourceIds.DrawableResources;
import com.lornetec.live800sdk.ResourceIds.LayoutIds;
import com.lornetec.live800sdk.ResourceIds.StringResourceIds;
import com.lornetec.live800sdk.ResourceIds.Style;
import com.lornetec.live800sdk.ResourceIds.Styleable;
import com.lornetec.live800sdk.ResourceIds.ViewIds;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

public class ResourceUtils {
    public static final Map<String, Map<String, Integer>> resourceMapCache = new WeakHashMap<>(8);

    public static int getResourceId(String resourceType, String resourceName) {
        return resolveResourceId(resourceType, resourceName);
    }

    public static int resolveResourceId(String resourceType, String resourceName) {
        return findResourceId(resourceType, resourceName);
    }

    public static int findResourceId(String resourceType, String resourceName) {
        Context context = ResourceCheck.get().getContext();
        // getIdentifier returns 0 when the app package has no resource of that name and type, so
        // callers must treat 0 as not found.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Queues ten tasks on the ThreadUtils pool and returns without waiting for them. Each task
     * reads one static field and discards it. Unless that field is a compile-time constant, the
     * read makes the JVM load and initialize the holder class on a pool thread.
     */
    public static void preloadResourceIds() {
        //com.lornetec.live800sdk.ResourceIds.AnimIds属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = AnimIds.animSlot15;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.ColorIds属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = ColorIds.colorSlot83;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.DimenRefs属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = DimenRefs.dimenRes095;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.DrawableAliases属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = DrawableAliases.drawableRes21;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.DrawableResources属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = DrawableResources.drawableRes1;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.ViewIds属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = ViewIds.view126;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.LayoutIds属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = LayoutIds.layout28;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.StringResourceIds属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = StringResourceIds.stringId90;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.Style属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = Style.styleId3;
            }
        });
        //com.lornetec.live800sdk.ResourceIds.Styleable属性预加载
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int resourceId = Styleable.styleableAttr67;
            }
        });
    }

    /**
     * 获取资源 ID 数组
     *
     * @param resourceType 资源类型：例如 styleable
     * @param resourceName 资源名
     * @return 资源 ID 数组，未找到时返回 null
     */
    public static int[] getResourceIdArray(String resourceType, String resourceName) {
        int[] value;
        // The R package must be registered with ResourceCheck first. The class name is built as
        // package + ".R$" + type, so type styleable in package com.example gives
        // "com.example.R$styleable".
        String rPackageName = ResourceCheck.getInstance().getRPackageName();

        try {
            Class<?> clazz = Class.forName(rPackageName + ".R" + "$" + resourceType);
            // Only public fields are scanned, and the first field with a matching name is cast to
            // int[]. If no field matches, the loop ends and null is returned.
            for (Field field : clazz.getFields()) {
                if (field.getName().equals(resourceName)) {
                    if ((value = (int[]) field.get(null)) == null) {
                        throw new IllegalArgumentException("resourceName error, resourceType = "
                                + resourceType + ", resourceName=" + resourceName);
                    }
                    return value;
                }
            }
        } catch (Throwable throwable) {
            throw new RuntimeException(
                    "Please call LIVManager.setRPackageName(R.class.getPackage().getName()) in your Application.onCreate() method.");
        }
        return null;
    }
}
