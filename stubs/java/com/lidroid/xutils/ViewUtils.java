// Replacement for xUtils 2 (not served here): only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	// 把带 @ViewInject(id) 的字段设为 activity.findViewById(id)
	public static void inject(Activity activity) {
		// Only @ViewInject fields are set here; xUtils 2 also injects resources and event handlers
		// such as @OnClick.
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(activity, activity.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
