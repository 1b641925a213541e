package com.zenrarex.xk.commonlib.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Recognises the billing purchase screen from window-state events. It matches exact widget class
 * names along a first-child path of the window's node tree, so any change to that layout changes
 * the result.
 */
public class xkAccessibilityServiceInAppAnalyzer {

	public xkAccessibilityServiceInAppAnalyzer(Context context) {

	}

	/**
	 * @function AccessibilityNodeInfo의 Class Name을 AccessibilityNodeInfo.getClassName()을 통해 확인한다,
	 * @param nodeInfo : AccessibilityNodeInfo
	 * @param classNames : 체크 하고자 하는 Class
	 * @return className(T/F) : AccessibilityNodeInfo가 체크 하고자 하는 Class와 일치하면 true 아니면 false 반환
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean matchesClassName(AccessibilityNodeInfo nodeInfo, String... classNames) {
		// A null node or a null class name throws inside the try and gives false. This lets
		// callers pass the result of a failed lookup straight in.
		try {
			String nodeClassName = nodeInfo.getClassName().toString();

			// Matching is exact string equality on the full class name, so a subclass of a listed
			// widget does not match. An empty list always gives false.
			if (classNames.length == 1) {
				if (nodeClassName.equals(classNames[0])) {
					return true;
				}
			} else if (classNames.length > 1) {
				for (String className : classNames) {
					if (nodeClassName.equals(className)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * @function nodeInfo의 child 중 첫번이 childIndex 번째 child의 Class Name과 일치하는 child를 반환한다
	 * @param nodeInfo : AccessibilityNodeInfo
	 * @param childIndex : child의 index
	 * @param classNames : 체크 하고자 하는 class
	 * @return matchedClassNameNode(AccessibilityNodeInfo or null)
	 *         nodeInfo가 null일 경우 null을 반환
	 *         nodeInfo에 childIndex번 째의 child가 없을 경우 null을 반환
	 *         child가 match하는 class name이 없을 경우 null을 반환
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private AccessibilityNodeInfo findChildByClassName(AccessibilityNodeInfo nodeInfo, int childIndex, String... classNames) {
		// Returning null lets lookups be nested. Once any step misses, every outer call receives
		// null and the whole chain ends as null.
		if (nodeInfo == null) {
			return null;
		}

		try {
			if (childIndex >= nodeInfo.getChildCount()) {
				return null;
			}

			AccessibilityNodeInfo child = nodeInfo.getChild(childIndex);
			if (child == null) {
				return null;
			}

			String className = child.getClassName().toString();
			if (className == null) {
				return null;
			}

			if (classNames.length == 1) {
				if (className.equals(classNames[0])) {
					return child;
				}
			} else if (classNames.length > 1) {
				for (int i = 0; i < classNames.length; i++) {
					if (className.equals(classNames[i])) {
						return child;
					}
				}
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * @function AccessibilityEvent의 className을 String으로 반환한다
	 * @param event : AccessibilityEvent
	 * @return className(String or null) : 성공시 className(String) 실패시 null
	 */
	private String getEventClassName(AccessibilityEvent event) {
		// A missing class name throws on toString and is returned as null instead of being
		// propagated.
		try {
			return event.getClassName().toString();
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * @function 해당 구글 애플리케이션에서 인앱(과금) 화면인지 체크한다
	 * @param packageName : 해당 윈도우의 패키키명
	 * @param className : 해당 윈도우의 activty name
	 * @return true or false : check하고자 하는 윈도우가 인앱 화면에 해당되면 true
	 */
	public static boolean isInAppWindow(String packageName, String className) {
		// className must not be null; this method has no catch, so a null here throws to the
		// caller.
		if (className.equals("com.google.android.finsky.billing.acquire.AcquireActivity")) {
			return true;
		} else if (className.equals("com.google.android.finsky.billing.acquire.PhoenixAcquireActivity")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @function AccessibilityEvent로 인앱 여부를 체크한다(해당 함수는 구체적인 Class명이나 Layout수단으로 체크하므로 추후 업데이트로 결과가 달라 질 수 있다)
	 * @param event : AccessibilityEvent
	 * @return true or false : 현재 Event가 인앱(과금)에 해당하면 true
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean checkInAppFromAccessibilityEvent(AccessibilityEvent event) {

		if (event == null) {
			return false;
		}

		// event가 TYPE_WINDOW_STATE_CHANGED가 아닐 경우 더 이상 체크하지 않는다
		if (event.getEventType() != 32) {
			return false;
		}

		// Any exception in the tree walk ends in false through the catch below, including a null
		// event source.
		try
		{
			String className = getEventClassName(event);
			if (className == null) {
				return false;
			}

			switch (className) {
				case "com.google.android.finsky.billing.acquire.AcquireActivity":
					// 최상위 node부터 인앱 구매화면의 Layout 구조를 따라가며 확인한다
					{
						// Walks up from the event source to the window root, because every layout
						// check below starts from that root. A null source throws on getParent and
						// is caught.
						AccessibilityNodeInfo source = event.getSource();
						AccessibilityNodeInfo parent = source;

						while (true) {
							parent = parent.getParent();
							if (parent == null) {
								break;
							}
							source = parent;
						}

						// The purchase screen's tree differs by platform version, so each branch
						// expects its own chain of classes.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							if (matchesClassName(source, FrameLayout.class.getName())) {
								// The root's first child decides the expected shape. A FrameLayout
								// leads to the deep chain, and a LinearLayout or ScrollView leads
								// to the short one. No match leaves null, so the short check also
								// fails.
								AccessibilityNodeInfo FrameLayout = findChildByClassName(source, 0, LinearLayout.class.getName(), ScrollView.class.getName(), FrameLayout.class.getName());

								if (matchesClassName(FrameLayout, FrameLayout.class.getName())) {
									// Every link follows child 0 and must match its class exactly.
									// The result is true only if the final LinearLayout is
									// reached.
									return findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(FrameLayout, 0, LinearLayout.class.getName()),
											0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0,
											LinearLayout.class.getName()), 0, ScrollView.class.getName()), 0, FrameLayout.class.getName()), 0, LinearLayout.class.getName()) != null;
								} else {
									return findChildByClassName(findChildByClassName(FrameLayout, 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName(), LinearLayout.class.getName()) != null;
								}
							}

							return false;

						} else { // Lollipop 이하

							/*
							* * (구형태)인앱 구매화면
							* FrameLayout : node(s) : 1
							*       LinearLayout : node(s) : 1
							*             FrameLayout : node(s) : 1
							*                   FrameLayout : node(s) : 1
							*                         FrameLayout : node(s) : 1
							*                               FrameLayout : node(s) : 1
							*
							*/
							return matchesClassName(source, FrameLayout.class.getName()) &&
									findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(source, 0, LinearLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()) != null;
						}
					}

				// Unlike the case above, a shape that matches no branch here leaves the switch and
				// reaches the final return false.
				case "com.google.android.finsky.billing.acquire.PhoenixAcquireActivity":
					{
						{
							AccessibilityNodeInfo source = event.getSource();
							AccessibilityNodeInfo parent = source;

							while (true) {
								parent = parent.getParent();
								if (parent == null) {
									break;
								}
								source = parent;
							}

							if (matchesClassName(source, FrameLayout.class.getName())) {
								// The root's first child selects one of three known layouts:
								// LinearLayout, FrameLayout or a plain ViewGroup.
								AccessibilityNodeInfo FrameLayout = findChildByClassName(source, 0, LinearLayout.class.getName(), FrameLayout.class.getName(), ViewGroup.class.getName());

								if (matchesClassName(FrameLayout, LinearLayout.class.getName())) {

									// The last link accepts either a plain View or a ViewGroup.
									return findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(FrameLayout, 0, FrameLayout.class.getName()), 0, LinearLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, View.class.getName(), ViewGroup.class.getName()) != null;

								} else if (matchesClassName(FrameLayout, FrameLayout.class.getName())) {

									if (findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(findChildByClassName(FrameLayout,
											0, LinearLayout.class.getName()), 0, FrameLayout.class.getName()), 0, LinearLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, FrameLayout.class.getName()), 0, View.class.getName()) != null) {
										return true;
									}

									// 두번째 child가 ScrollView인 구조
									if (findChildByClassName(findChildByClassName(source, 1, ScrollView.class.getName()), 0, LinearLayout.class.getName()) != null) {
										return true;
									}

									return false;

								} else if (matchesClassName(FrameLayout, ViewGroup.class.getName())) {

									// Descends two levels. The node found there is either a
									// LinearLayout holding the loading spinner or a FrameLayout
									// holding the content.
									AccessibilityNodeInfo node = findChildByClassName(findChildByClassName(FrameLayout, 0, FrameLayout.class.getName()), 0, LinearLayout.class.getName(), FrameLayout.class.getName());

									if (matchesClassName(node, LinearLayout.class.getName())) { // 로딩화면(Progress Bar)
										return findChildByClassName(node, 0, ProgressBar.class.getName()) != null;

									} else if (matchesClassName(node, FrameLayout.class.getName())) {
										return findChildByClassName(node, 0, LinearLayout.class.getName()) != null;
									}
								}
							}
						}
					}

			}
		}
		catch (Exception e)
		{
		}

		return false;
	}
}
