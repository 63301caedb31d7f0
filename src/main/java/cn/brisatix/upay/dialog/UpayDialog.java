/*
 * A fixed-size dialog with an image, a line of text and up to two buttons. The constructor used
 * picks one of four styles and stores the text and image. onCreate inflates a layout looked up by
 * name, binds the views, sets the size to 550 x 400 dp and makes the window background
 * transparent. bindViews then shows or hides parts according to the stored style. The progress
 * style animates the image's background instead of setting an image.
 */
package cn.brisatix.upay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisatix.upay.util.DisplayUtils;
import cn.brisatix.upay.util.ResourceHelper;

public class UpayDialog extends Dialog {
	/**默认样式***/
	public static final int STYLE_DEFAULT = 0;
	/**带进度条样式***/
	public static final int STYLE_PROGRESS = 1;
	/**带按钮样式***/
	public static final int STYLE_BUTTON = 2;
	/**两个按钮样式***/
	public static final int STYLE_BUTTON_TWO = 3;

	/***不是默认样式时监听接口***/
	protected DialogListener listener;
	/**
	 * Both button constructors call this. The other two constructors leave listener null unless it
	 * is set here before the dialog is shown.
	 */
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	private ImageView imageView;
	private TextView contentText;
	private LinearLayout buttonLayout;
	private Button leftButton;
	private Button rightButton;

	private String content;
	private int imageRes;
	private int style;
	private Context context;
	private ResourceHelper resources;
	private String leftText;
	private String rightText;

	/**
	 * Leaves style at 0, which equals STYLE_DEFAULT, with content null (shown as empty text) and
	 * imageRes 0.
	 */
	public UpayDialog(Context context) {
		super(context);
		this.context = context;
		// ResourceHelper resolves layouts, ids and colors by string name, so each name used below
		// must exist in the app's resources.
		resources = new ResourceHelper(context.getPackageName());
	}

	/**默认样式**/
	public UpayDialog(Context context, int imgRes, String text) {
		super(context);
		this.context = context;
		resources = new ResourceHelper(context.getPackageName());
		this.imageRes = imgRes;
		this.content = text;
		style = STYLE_DEFAULT;
	}

	/**带进度条样式**/
	public UpayDialog(Context context, String content) {
		super(context);
		this.context = context;
		resources = new ResourceHelper(context.getPackageName());
		this.content = content;
		style = STYLE_PROGRESS;
	}

	/**一个按钮样式**/
	public UpayDialog(Context context, int imgRes, String text, String leftText, DialogListener listener) {
		super(context);
		this.context = context;
		resources = new ResourceHelper(context.getPackageName());
		this.content = text;
		this.imageRes = imgRes;
		this.leftText = leftText;
		style = STYLE_BUTTON;
		setListener(listener);
	}

	/**两个按钮样式**/
	public UpayDialog(Context context, int imgRes, String text, String leftText, String rightText, DialogListener listener) {
		super(context);
		this.context = context;
		resources = new ResourceHelper(context.getPackageName());
		this.content = text;
		this.imageRes = imgRes;
		this.leftText = leftText;
		this.rightText = rightText;
		style = STYLE_BUTTON_TWO;
		setListener(listener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the window do not dismiss the dialog; the buttons or an explicit dismiss
		// must close it.
		setCanceledOnTouchOutside(false);
		// Window features must be requested before setContentView, or Android throws, so this
		// comes before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(resources.getLayout("upay_dialog_alert"), null);
		bindViews(view);
		setContentView(view);
		// The size is fixed in dp and converted to pixels, so the dialog keeps the same footprint
		// whatever the length of its text.
		getWindow().setLayout(DisplayUtils.dpToPx(550, context), DisplayUtils.dpToPx(400, context));
		getWindow().setBackgroundDrawableResource(resources.getColor("brisatix_upay_transparent"));
	}

	/**绑定视图**/
	private void bindViews(View view) {
		imageView = view.findViewById(resources.getId("dialog_img"));
		contentText = view.findViewById(resources.getId("dialog_content"));
		buttonLayout = view.findViewById(resources.getId("dialog_layout_btns"));
		leftButton = view.findViewById(resources.getId("dialog_btn_left"));
		rightButton = view.findViewById(resources.getId("dialog_btn_right"));
		// A null or empty content shows as blank text instead of failing.
		contentText.setText(TextUtils.isEmpty(content) ? "" : content);
		switch (style) {
		case STYLE_DEFAULT:
			buttonLayout.setVisibility(View.GONE);
			imageView.setImageResource(imageRes);
			// Clearing the background removes any animation drawable the layout put behind the
			// image, so only the chosen image shows.
			imageView.setBackground(null);
			break;
		case STYLE_PROGRESS:
			// The layout must give dialog_img an AnimationDrawable background; anything else makes
			// this cast throw ClassCastException. The start is posted to the view's queue, so it
			// runs after onCreate has returned.
			imageView.post(new FrameAnimationRunnable(this, (AnimationDrawable) imageView.getBackground()));
			buttonLayout.setVisibility(View.GONE);
			break;
		case STYLE_BUTTON:
			imageView.setImageResource(imageRes);
			leftButton.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
			// The one-button style keeps the button row visible and hides only the right button.
			rightButton.setVisibility(View.GONE);
			imageView.setBackground(null);
			break;
		case STYLE_BUTTON_TWO:
			imageView.setBackground(null);
			imageView.setImageResource(imageRes);
			leftButton.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
			rightButton.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
			break;
		default:
			break;
		}
		// Both click listeners are attached in every style, including those whose buttons are
		// hidden.
		leftButton.setOnClickListener(new LeftClickListener(this));
		rightButton.setOnClickListener(new RightClickListener(this));
	}
}
