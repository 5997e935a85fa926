/*
 * Checks a fixed list of five dangerous permissions and requests the missing ones in a single
 * request under CODE_MULTI_PERMISSION. getNoGrantedPermission splits the ungranted permissions by
 * whether the system would show a rationale. requestMultiPermissions asks first for those without
 * a rationale, and for those with one only when none of the first kind remain. When all five are
 * granted the PermissionGrant callback runs at once; otherwise the outcome arrives in the
 * Activity's onRequestPermissionsResult.
 */
package com.zenrivan.guniaoteacher.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	private static final String TAG = "PermissionUtils";

	public static final int CODE_READ_PHONE_STATE = 3;

	public static final int CODE_MULTI_PERMISSION = 100;// 多个危险权限同时申请

	public static final int CODE_READ_EXTERNAL_STORAGE = 1;// 存储权限
	public static final int CODE_WRITE_EXTERNAL_STORAGE = 2;// 存储权限

	public static final int CODE_ACCESS_COARSE_LOCATION = 4;// 模糊网络定位权限
	public static final int CODE_ACCESS_FINE_LOCATION = 5;// 精确GPS定位权限

	public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * The order here sets the order of the returned lists and of the requested array.
	 */
	public static final String[] requestPermissions = {
			PERMISSION_READ_PHONE_STATE,
			PERMISSION_ACCESS_FINE_LOCATION,
			PERMISSION_ACCESS_COARSE_LOCATION,
			PERMISSION_READ_EXTERNAL_STORAGE,
			PERMISSION_WRITE_EXTERNAL_STORAGE
	};

	/**
	 * 请求权限结果，对应{ @ onRequestPermissionsResult(int,
	 * .String[], int[]) }中的可授予的权限，这里不区分权限
	 */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * 多个权限同时申请时，返回的Code{ @ onRequestPermissionsResult(int,
	 * .String[], int[]) }不能唯一标识某个特定权限，这种情况建议使用<requestMultiPermissions>
	 * 
	 * @param activity
	 * @param grant
	 */
	public static void requestMultiPermissions(Activity activity,
			PermissionGrant grant) {

		List<String> permissions_required = getNoGrantedPermission(activity,
				false);
		List<String> permissions_request = getNoGrantedPermission(activity,
				true);
		// A null list means a permission check threw, and the method then returns without
		// requesting anything and without calling grant.
		if (permissions_required == null || permissions_request == null) {
			return;
		}

		// Example: READ_PHONE_STATE never asked, READ_EXTERNAL_STORAGE refused once, the rest
		// granted. The false list is [READ_PHONE_STATE] and the true list is
		// [READ_EXTERNAL_STORAGE], so this call requests only READ_PHONE_STATE and the other waits
		// for a later call.
		if (permissions_required.size() > 0) {// 未申请过，或被拒绝并勾选了不再提示
			ActivityCompat.requestPermissions(
					activity,
					permissions_required.toArray(new String[permissions_required
							.size()]), CODE_MULTI_PERMISSION);
		} else if (permissions_request.size() > 0) {// 曾被拒绝但未勾选不再提示
			ActivityCompat
					.requestPermissions(
							activity,
							permissions_request
									.toArray(new String[permissions_request.size()]),
							CODE_MULTI_PERMISSION);
		} else {// 无需授权
			// Both lists empty means all five are granted, so grant is called synchronously with
			// CODE_MULTI_PERMISSION.
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		}

	}

	/**
	 * 待申请或需提醒获取的未授权权限列表
	 * 
	 * @param activity
	 * @param required
	 *            是否需要提醒，如果true，返回曾被拒绝（未勾选不再提示）的权限列表
	 *            ，如果false，返回未申请过或被拒绝并勾选不再提示的权限列表
	 * @return 可以返回null
	 */
	public static ArrayList<String> getNoGrantedPermission(Activity activity,
			boolean required) {
		ArrayList<String> permissions_no_granted = new ArrayList<String>();// 待申请的权限
		for (int i = 0; i < requestPermissions.length; i++) {
			// PERMISSION_DENIED is the value kept if the check is skipped.
			int checkSelfPermission = PackageManager.PERMISSION_DENIED;

			String permission = requestPermissions[i];

			try {
				checkSelfPermission = ActivityCompat.checkSelfPermission(
						activity, permission);
			} catch (RuntimeException e) {
				// One failed check discards the list built so far and makes the whole result null,
				// not a partial list.
				return null;
			}

			if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {// 权限已开启
				continue;
			}
			// The rationale is consulted only for ungranted permissions, and each one lands in
			// exactly one of the two possible lists depending on required.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					permission)) {// true
									// 证明被拒绝(拒绝了至少一次就会出现，拒绝了，且勾选了不再提醒无数据，)
				if (required) {// 需要提醒
					permissions_no_granted.add(permission);// 添加
				} else {// 不需要提醒，忽略
					continue;
				}
			} else {// false 表示没有被拒绝(未申请状态，就是第一次。或被拒绝且勾选了不再提醒)
				if (required) {// 需要提醒
					continue;
				} else { // 不需要提醒（直接授予），添加
					permissions_no_granted.add(permission);
				}
			}

		}
		return permissions_no_granted;
	}

}
