/*
 * Resolves resource ids by reflection on the generated R class: getLayout("upay_dialog_revoke")
 * reads the static field R$layout.upay_dialog_revoke of the given package.
 */
package cn.brisatix.upay.util;

/**
 * 按名称从 <包名>.R 中查找资源id, 找不到时为0
 */
public class ResourceHelper {
	private final String packageName;

	public ResourceHelper(String packageName) {
		this.packageName = packageName;
	}

	public int getLayout(String name) {
		return getResourceId("layout", name);
	}
	public int getId(String name) {
		return getResourceId("id", name);
	}
	public int getColor(String name) {
		return getResourceId("color", name);
	}
	public int getDrawable(String name) {
		return getResourceId("drawable", name);
	}

	private int getResourceId(String type, String name) {
		try {
			// Any failure, such as a wrong package or a wrong name, returns 0 rather than
			// throwing.
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
