/*
 * Shows a configurable tip dialog whose content and behaviour all come from a Builder: the caller
 * fills the builder, calls build, then show. onCreateView inflates a whole caller layout, or a
 * caller view inside the default frame, or the default frame filled with a title, content and up
 * to two buttons, and onStart then sizes, dims and sets the cancelability of the window. The
 * builder is saved as a Parcelable so the dialog can be rebuilt after recreation, but its views
 * and listeners are not saved. A main-thread Handler drives an optional per-second countdown on
 * the positive button, and every teardown path clears its pending messages.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jieli.jl_dialog.interfaces.OnViewClickListener;

public class TipDialog extends DialogFragment {
  /**
   * Must be set before the view is created, because onCreateView, onStart and the init methods
   * read it directly; it comes from build or from saved state.
   */
  public Builder builder;
  /**
   * True from show or onResume until cancel, dismiss, view destruction or destroy; isShow reports
   * it.
   */
  public boolean showing = false;
  /**
   * Seconds left before the positive button is enabled. It is copied from the builder by build and
   * on restore, then lowered by one on each handler tick.
   */
  public int countdown = 0;

  /**
   * The tag is only written into debug log lines in this class.
   */
  public static Builder newBuilder(String tag) {
    return new Builder(tag);
  }

  /**
   * Adds the fragment with a plain commit, which runs later on the main thread and throws if the
   * host has already saved its state. showing is set at once, so isShow is true before the view
   * exists.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    Logger.tag("TipDialog").log(Log.DEBUG, "TipDialog.onStart : " + builder.tag + " : " + tag);
    this.showing = true;
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);
    transaction.commit();
  }

  public boolean isShow() {
    return this.showing;
  }

  @Override
  public void onResume() {
    // Marks the dialog as shown again when it resumes, including a fragment that was restored
    // without going through show.
    this.showing = true;
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the builder so that onCreateView can rebuild the dialog when the fragment is recreated
    // and has no builder yet.
    outState.putParcelable("builder", this.builder);
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A recreated fragment has no builder, so it is read back from the bundle. countdown restarts
    // from the builder's start value, not from the seconds that were left.
    if (this.builder == null && savedInstanceState != null && savedInstanceState.getParcelable("builder") != null) {
      this.builder = (Builder) savedInstanceState.get("builder");
      this.countdown = this.builder.countdown;
    }
    Logger.tag("TipDialog").log(Log.DEBUG, "TipDialog.onCreateView : " + this.builder.tag);
    View view;
    // Order of precedence: a whole layout id, then a custom view, then the default layout built
    // from the builder's fields. With a layout id, no title, content or buttons are filled in
    // here.
    if (this.builder != null && this.builder.layoutId != 0) {
      view = inflater.inflate(this.builder.layoutId, container, false);
    } else if (this.builder != null && this.builder.customView != null) {
      // A custom view replaces the whole content of the default dialog layout
      view = inflater.inflate(R.layout.dialog_tip, container, false);
      ViewGroup root = view.findViewById(R.id.layout_root);
      root.removeAllViews();
      // A View can have only one parent, and addView throws if it already has one, so the custom
      // view is first taken out of any earlier parent. Doing this clears all of that parent's
      // children.
      ViewGroup parent = (ViewGroup) this.builder.customView.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
      root.addView(this.builder.customView);
    } else {
      view = inflater.inflate(R.layout.dialog_tip, container, false);
      this.intiDefaultDialog(view);
    }
    // Feature 1 is Window.FEATURE_NO_TITLE, which removes the dialog's own title bar. It has to be
    // requested before the dialog's content is set, and that happens after this view is returned.
    this.requireDialog().requestWindowFeature(1);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Window window = this.requireDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      // A window animation style replaces the default only when the builder holds a non-zero style
      // resource.
      if (attributes != null && this.builder.windowAnimations != 0) {
        attributes.windowAnimations = this.builder.windowAnimations;
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.tag("TipDialog").log(Log.DEBUG, "TipDialog.onStart : " + this.builder.tag);
    Window window = this.requireDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.dimAmount = this.builder.dimAmount;
      // Flag 2 is FLAG_DIM_BEHIND, which makes dimAmount take effect.
      attributes.flags |= 2;
      // A negative ratio gives -2, which is WRAP_CONTENT; otherwise the size is a share of the
      // screen, e.g. widthRatio 0.8 on a 1080-pixel-wide screen gives 864 pixels. Without a
      // context the screen size is 0, so every ratio gives 0.
      attributes.width = this.builder.widthRatio < 0.0F ? -2 : (int) (this.builder.widthRatio * this.getScreenWidth());
      attributes.height = this.builder.heightRatio < 0.0F ? -2 : (int) (this.builder.heightRatio * this.getScreenHeight());
      // Makes the window's root transparent so that only the inflated layout's own background
      // shows.
      window.getDecorView().getRootView().setBackgroundColor(0);
      window.setAttributes(attributes);
      // This is read each time the dialog starts, so it follows the builder's current value.
      this.setCancelable(this.builder.cancelable);
    }
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // Stops countdown ticks, then clears the dialog's cancel listener after the fragment has
    // handled the cancel.
    this.showing = false;
    this.handler.removeCallbacksAndMessages(null);
    super.onCancel(dialogInterface);
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      dialog.setOnCancelListener(null);
    }

  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    // Stops countdown ticks, then clears the dismiss listener once the fragment has handled the
    // dismiss.
    this.showing = false;
    this.handler.removeCallbacksAndMessages(null);
    super.onDismiss(dialogInterface);
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      dialog.setOnDismissListener(null);
    }

  }

  @Override
  public void onDestroyView() {
    // With the view gone, pending ticks would have nothing to update, so they are removed and both
    // dialog listeners are cleared.
    this.showing = false;
    this.handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
    }

  }

  @Override
  public void onDestroy() {
    this.showing = false;
    this.handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
  }

  /**
   * Returns 0 when the fragment is detached, which makes every ratio-based size 0.
   */
  private int getScreenHeight() {
    return this.getContext() == null ? 0 : this.getContext().getResources().getDisplayMetrics().heightPixels;
  }

  private int getScreenWidth() {
    return this.getContext() == null ? 0 : this.getContext().getResources().getDisplayMetrics().widthPixels;
  }

  public final void initHeader(View view) {
    // An empty title leaves the title view's visibility unchanged. A titleColor of -2 means no
    // color was chosen, so the view keeps its own color.
    if (!TextUtils.isEmpty(this.builder.title)) {
      TextView titleView = view.findViewById(R.id.tv_title);
      titleView.setVisibility(0);
      titleView.setText(this.builder.title);
      if (this.builder.titleColor != -2) {
        titleView.setTextColor(this.builder.titleColor);
      }
    }

  }

  /**
   * Uses only one content source: contentView first, then contentLayoutId, then the message text
   * with or without the loading spinner. The shared content frame is looked up, shown and emptied
   * only when one of the first two is set.
   */
  public final void initContent(View view) {
    RelativeLayout contentLayout;
    if (this.builder.contentView == null && this.builder.contentLayoutId == 0) {
      contentLayout = null;
    } else {
      contentLayout = view.findViewById(R.id.layout_content);
      contentLayout.setVisibility(0);
      contentLayout.removeAllViews();
    }
    if (this.builder.contentView != null) {
      ViewGroup parent = (ViewGroup) this.builder.contentView.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and rule 13 is CENTER_IN_PARENT,
      // so the view spans the frame and sits centred in it.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      params.addRule(13);
      contentLayout.addView(this.builder.contentView, params);
      return;
    }
    if (this.builder.contentLayoutId != 0) {
      // Inflating against contentLayout without attaching gives the view
      // RelativeLayout.LayoutParams built from its root attributes, and the cast on the next line
      // relies on that.
      View contentView = this.getLayoutInflater().inflate(this.builder.contentLayoutId, contentLayout, false);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
      params.addRule(13);
      contentView.setLayoutParams(params);
      contentLayout.addView(contentView);
      return;
    }
    // With neither a message nor loading there is nothing to show, and the message area is left
    // untouched.
    if (TextUtils.isEmpty(this.builder.message) && !this.builder.showLoading) {
      return;
    }
    // Visibility 0 is VISIBLE and 8 is GONE, here and below. The spinner shows whenever
    // showLoading is set, even without a message.
    view.findViewById(R.id.layout_message).setVisibility(0);
    if (!TextUtils.isEmpty(this.builder.message)) {
      TextView messageView = view.findViewById(R.id.tv_message);
      messageView.setVisibility(0);
      messageView.setText(this.builder.message);
      messageView.setGravity(this.builder.messageGravity);
      if (this.builder.messageColor != -2) {
        messageView.setTextColor(this.builder.messageColor);
      }
    }
    ((ProgressBar) view.findViewById(R.id.pb_loading)).setVisibility(this.builder.showLoading ? 0 : 8);
  }

  /**
   * Chooses the buttons from which texts are non-empty: with neither, the bottom bar and its
   * divider are hidden; with one, only that button shows; with both, both show with a divider
   * between them. Click listeners are attached whenever either text is set, and they go through
   * onPositiveClick and onNegativeClick to the builder's listeners.
   */
  @SuppressLint("SetTextI18n")
  public final void initBottom(View view) {
    TextView positiveView = view.findViewById(R.id.tv_positive);
    TextView negativeView = view.findViewById(R.id.tv_negative);
    if (TextUtils.isEmpty(this.builder.positiveText) && TextUtils.isEmpty(this.builder.negativeText)) {
      view.findViewById(R.id.divider_bottom).setVisibility(8);
      view.findViewById(R.id.layout_bottom).setVisibility(8);
    } else {
      view.findViewById(R.id.divider_bottom).setVisibility(0);
      view.findViewById(R.id.layout_bottom).setVisibility(0);
      if (this.builder.positiveColor != -2) {
        positiveView.setTextColor(this.builder.positiveColor);
      }
      if (this.builder.negativeColor != -2) {
        negativeView.setTextColor(this.builder.negativeColor);
      }
      if (!TextUtils.isEmpty(this.builder.positiveText) && TextUtils.isEmpty(this.builder.negativeText)) {
        positiveView.setVisibility(0);
        positiveView.setText(this.builder.positiveText);
      } else if (TextUtils.isEmpty(this.builder.positiveText) && !TextUtils.isEmpty(this.builder.negativeText)) {
        negativeView.setVisibility(0);
        negativeView.setText(this.builder.negativeText);
      } else {
        negativeView.setVisibility(0);
        negativeView.setText(this.builder.negativeText);
        view.findViewById(R.id.divider_buttons).setVisibility(0);
        positiveView.setVisibility(0);
        positiveView.setText(this.builder.positiveText);
      }
      positiveView.setOnClickListener((v) -> this.onPositiveClick(v));
      negativeView.setOnClickListener((v) -> this.onNegativeClick(v));
    }
    // The positive button stays disabled until the countdown has run out
    if (this.countdown > 0) {
      // With countdown 3 and text OK, the button reads OK(3), and the handler then shows OK(2),
      // then OK(1), then after three seconds OK, enabled again. In this class only the default
      // layout path reaches this code.
      positiveView.setText(this.builder.positiveText + "(" + this.countdown + ")");
      positiveView.setEnabled(false);
      this.handler.sendEmptyMessageDelayed(1, 1000L);
    }
  }

  /**
   * Applies the background color unless it is -2, meaning not set, then fills the header, the
   * content and the bottom in that order. initBottom may start the countdown.
   */
  public void intiDefaultDialog(View view) {
    if (this.builder.backgroundColor != -2) {
      view.findViewById(R.id.layout_root).setBackgroundColor(this.builder.backgroundColor);
    }
    this.initHeader(view);
    this.initContent(view);
    this.initBottom(view);
  }

  /**
   * Without a listener the click does nothing. Nothing here dismisses the dialog, so a listener
   * has to do that itself if needed.
   */
  public final void onPositiveClick(View view) {
    if (this.builder.positiveClickListener != null) {
      this.builder.positiveClickListener.onClick(view, this);
    }
  }

  public final void onNegativeClick(View view) {
    if (this.builder.negativeClickListener != null) {
      this.builder.negativeClickListener.onClick(view, this);
    }
  }

  @Override
  public void dismiss() {
    this.showing = false;
    this.handler.removeCallbacksAndMessages(null);
    super.dismissAllowingStateLoss();
  }

  /**
   * Replaces only message text that is already visible, so a dialog built without a message cannot
   * gain one this way, and empty text is ignored. builder.message is left as it was, so a restored
   * dialog shows the original text.
   */
  public void updateMessage(String message) {
    View view = this.getView();
    if (view != null) {
      TextView messageView = view.findViewById(R.id.tv_message);
      if (messageView.getVisibility() == 0 && !TextUtils.isEmpty(message)) {
        messageView.setText(message);
      }
    }

  }

  /**
   * Runs on the main looper so it can touch views. Each message 1 is one countdown tick, and a
   * tick reposts itself one second later until countdown reaches 0. If the view is gone, the tick
   * still lowers the count but posts no further tick.
   */
  public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    @SuppressLint("SetTextI18n")
    public boolean handleMessage(Message message) {
      if (message.what == 1) {
        --TipDialog.this.countdown;

        try {
          View view = TipDialog.this.getView();
          if (view != null) {
            TextView positiveView = view.findViewById(R.id.tv_positive);
            if (TipDialog.this.countdown <= 0) {
              positiveView.setText(TipDialog.this.builder.positiveText);
              positiveView.setEnabled(true);
            } else {
              positiveView.setText(TipDialog.this.builder.positiveText + "(" + TipDialog.this.countdown + ")");
              positiveView.setEnabled(false);
              TipDialog.this.handler.sendEmptyMessageDelayed(1, 1000L);
            }
          }
        } catch (Exception e) {
          // A failure while updating the button is printed and ends the ticking, since no new
          // message gets posted.
          e.printStackTrace();
        }
      }

      // Returning false lets the Handler's own handleMessage run as well; this Handler is not
      // subclassed.
      return false;
    }
  });

  /**
   * Holds every setting the dialog reads, and each setter returns the builder for chaining. Views
   * and click listeners are kept only in memory and are not parcelled.
   */
  public static class Builder implements Parcelable {
    /**
     * Parcelable requires this so that the saved builder can be read back in onCreateView.
     */
    public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
      @Override
      public Builder createFromParcel(Parcel parcel) {
        return new Builder(parcel);
      }

      @Override
      public Builder[] newArray(int size) {
        return new Builder[size];
      }
    };
    public OnViewClickListener negativeClickListener;
    /**
     * customView takes over the whole default frame, while contentView fills only the content area
     * between the title and the buttons.
     */
    public View customView;
    public View contentView;
    public OnViewClickListener positiveClickListener;
    public int countdown = 0;
    /**
     * -2 marks each color as not set, which keeps the view's own color, so a real color equal to
     * -2 cannot be chosen.
     */
    public int titleColor = -2;
    public int positiveColor = -2;
    public int negativeColor = -2;
    public int messageColor = -2;
    /**
     * 17 is Gravity.CENTER.
     */
    public int messageGravity = 17;
    public int backgroundColor = -2;
    /**
     * A negative ratio means WRAP_CONTENT; otherwise onStart sizes the window as this share of the
     * screen.
     */
    public float widthRatio = -1.0F;
    public float heightRatio = -1.0F;
    /**
     * Strength of the dimming behind the dialog, from 0 for none to 1 for full.
     */
    public float dimAmount = 0.5F;
    public boolean cancelable = true;
    public boolean showLoading = false;
    public int windowAnimations;
    public int layoutId;
    public String title;
    public String positiveText;
    public String negativeText;
    public String message;
    public int contentLayoutId;
    /**
     * Not parcelled, and only used in log lines.
     */
    public final String tag;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change to one side must
     * be made on the other too, or values land in the wrong fields.
     */
    public Builder(Parcel parcel) {
      this.windowAnimations = parcel.readInt();
      this.layoutId = parcel.readInt();
      this.title = parcel.readString();
      this.positiveText = parcel.readString();
      this.negativeText = parcel.readString();
      this.message = parcel.readString();
      this.countdown = parcel.readInt();
      this.titleColor = parcel.readInt();
      this.positiveColor = parcel.readInt();
      this.negativeColor = parcel.readInt();
      this.messageColor = parcel.readInt();
      this.messageGravity = parcel.readInt();
      this.contentLayoutId = parcel.readInt();
      this.backgroundColor = parcel.readInt();
      this.widthRatio = parcel.readFloat();
      this.heightRatio = parcel.readFloat();
      this.dimAmount = parcel.readFloat();
      this.cancelable = parcel.readByte() != 0;
      this.showLoading = parcel.readByte() != 0;
      // The tag is rebuilt from the message, e.g. the message Saving gives Parcel--Saving.
      this.tag = "Parcel--" + this.message;
    }

    public Builder(String tag) {
      this.tag = tag;
    }

    public Builder setMessageColor(int messageColor) {
      this.messageColor = messageColor;
      return this;
    }

    public Builder setContentView(View contentView) {
      this.contentView = contentView;
      return this;
    }

    public Builder setPositive(String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    public Builder setPositiveClickListener(OnViewClickListener listener) {
      this.positiveClickListener = listener;
      return this;
    }

    public Builder setPositiveColor(int positiveColor) {
      this.positiveColor = positiveColor;
      return this;
    }

    public Builder setCountDown(int countdown) {
      this.countdown = countdown;
      return this;
    }

    public Builder setNegative(String negativeText) {
      this.negativeText = negativeText;
      return this;
    }

    public Builder setNegativeClickListener(OnViewClickListener listener) {
      this.negativeClickListener = listener;
      return this;
    }

    public Builder setNegativeColor(int negativeColor) {
      this.negativeColor = negativeColor;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setWidthRatio(float widthRatio) {
      this.widthRatio = widthRatio;
      return this;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.windowAnimations);
      parcel.writeInt(this.layoutId);
      parcel.writeString(this.title);
      parcel.writeString(this.positiveText);
      parcel.writeString(this.negativeText);
      parcel.writeString(this.message);
      parcel.writeInt(this.countdown);
      parcel.writeInt(this.titleColor);
      parcel.writeInt(this.positiveColor);
      parcel.writeInt(this.negativeColor);
      parcel.writeInt(this.messageColor);
      parcel.writeInt(this.messageGravity);
      parcel.writeInt(this.contentLayoutId);
      parcel.writeInt(this.backgroundColor);
      parcel.writeFloat(this.widthRatio);
      parcel.writeFloat(this.heightRatio);
      parcel.writeFloat(this.dimAmount);
      parcel.writeByte((byte) (this.cancelable ? 1 : 0));
      parcel.writeByte((byte) (this.showLoading ? 1 : 0));
    }

    /**
     * The dialog keeps this same builder rather than a copy, so later changes reach it wherever it
     * reads the builder again, for example cancelable in onStart. countdown, however, is copied
     * now.
     */
    public TipDialog build() {
      TipDialog dialog = new TipDialog();
      dialog.builder = this;
      dialog.countdown = this.countdown;
      return dialog;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    // The other names callers use: button 1 is the left (negative) button, button 2 the right
    // (positive) one.
    public Builder() { this((String) null); }
    public Builder setButton1Text(String text) { return setNegative(text); }
    public Builder setButton1Color(int color) { return setNegativeColor(color); }
    public Builder setButton1Listener(OnViewClickListener listener) { return setNegativeClickListener(listener); }
    public Builder setButton2Text(String text) { return setPositive(text); }
    public Builder setButton2Color(int color) { return setPositiveColor(color); }
    public Builder setButton2Listener(OnViewClickListener listener) { return setPositiveClickListener(listener); }
    public Builder setLeftText(String text) { return setNegative(text); }
    public Builder setLeftTextColor(int color) { return setNegativeColor(color); }
    public Builder setLeftClickListener(OnViewClickListener listener) { return setNegativeClickListener(listener); }
    public Builder setRightText(String text) { return setPositive(text); }
    public Builder setRightTextColor(int color) { return setPositiveColor(color); }
    public Builder setRightClickListener(OnViewClickListener listener) { return setPositiveClickListener(listener); }
    public Builder setCancelText(String text) { return setNegative(text); }
    public Builder setOnCancel(OnViewClickListener listener) { return setNegativeClickListener(listener); }
    public Builder setConfirmText(String text) { return setPositive(text); }
    public Builder setOnConfirm(OnViewClickListener listener) { return setPositiveClickListener(listener); }
    /**
     * Sets one color on both buttons.
     */
    public Builder setButtonColor(int color) { return setNegativeColor(color).setPositiveColor(color); }
    public Builder setCancelable2(boolean cancelable) { return setCancelable(cancelable); }
    public Builder setContent(String message) { return setMessage(message); }
    public Builder setDimAmount(float dimAmount) { this.dimAmount = dimAmount; return this; }
    public Builder widthRate(float ratio) { return setWidthRatio(ratio); }
    public Builder cancelable(boolean cancelable) { return setCancelable(cancelable); }
    public Builder content(String message) { return setMessage(message); }
    public Builder contentColor(int color) { return setMessageColor(color); }
    public Builder leftText(String text) { return setNegative(text); }
    public Builder leftTextColor(int color) { return setNegativeColor(color); }
    public Builder leftClick(OnViewClickListener listener) { return setNegativeClickListener(listener); }
    public Builder rightText(String text) { return setPositive(text); }
    public Builder rightTextColor(int color) { return setPositiveColor(color); }
    public Builder rightClick(OnViewClickListener listener) { return setPositiveClickListener(listener); }
  }

  /** TipBuilder(tag) is the same builder. */
  public static class TipBuilder extends Builder {
    public TipBuilder(String tag) { super(tag); }
  }
}
