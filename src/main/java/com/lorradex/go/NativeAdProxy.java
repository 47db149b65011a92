/*
 * Presents a NativeAd over the same invoker protocol as ExpressAdProxy: each action is a
 * SparseArray of method id, expected return type and positional arguments passed to one invoker
 * function. The constructor fetches a SparseArray once and keeps it as the values set, and the
 * read-only getters (title, description, icon, image list, sizes, scores) are served from it
 * without further calls. Object entries and invoker results are run through ValueConverter.convert
 * and wrapped in local implementation classes, and listeners are wrapped in proxy classes before
 * being sent.
 */
package com.lorradex.go;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import mediation.MediationManager;
import com.lorradex.values.ValueSetDefaults;
import com.lorradex.interaction.EasyPlayWidgetListenerProxy;
import com.lorradex.interaction.ExpressRenderListenerProxy;
import com.lorradex.interaction.IncentiveAdListenerProxy;
import com.lorradex.interaction.ViewInteractionListenerProxy;
import com.lorradex.video.CustomVideoImpl;
import com.lorradex.my.MediationManagerImpl;
import com.lorradex.dislike.DislikeCallbackProxy;
import com.lorradex.listener.AdInteractionListenerProxy;
import com.lorradex.listener.DownloadListenerProxy;
import com.lorradex.annotation.ApiVersionTag;
import com.lorradex.videolistener.VideoAdListenerProxy;
import com.lorradex.videolistener.VideoRewardListenerProxy;
import ads.AdInteractionListener;
import ads.ComplianceInfo;
import ads.DislikeDialog;
import ads.DislikeInfo;
import ads.DownloadListener;
import ads.DownloadStatusController;
import ads.NativeAd;
import ads.NativeAdInteraction;
import ads.NativeImage;
import ads.RewardSdk;

@ApiVersionTag(version = {0,1,705,9})
public class NativeAdProxy implements NativeAd{
// Each call passes the method id under key -99999987, the expected return type under -99999985 and the arguments under 0, 1, ...
public final Function<SparseArray<Object>, Object> invoker;

  // Replaced only when the constructor's query returns a SparseArray; otherwise every getter reads
  // from the EMPTY set.
  public ValueSet values = ValueSetDefaults.EMPTY;

  public NativeAdProxy(Function<SparseArray<Object>, Object> invoker) {
        // Null falls back to the default invoker so the final field always holds a function.
        if (invoker == null) {
            invoker = ValueSetDefaults.DEFAULT_INVOKER;
        }
        this.invoker = invoker;
        // Same construction query as ExpressAdProxy: id -99999986, SparseArray expected, no
        // arguments.
        SparseArray<Object> what = new SparseArray<>();
        what.put(-99999987, -99999986);
        what.put(-99999985, SparseArray.class);
        Object result = invoker.apply(what);
        // Any other result, null included, keeps the EMPTY set.
        if (result instanceof SparseArray<?>) {
            this.values = ValueSetDefaults.wrap((SparseArray<Object>) result).build();
        }
    }

  @Override
  public void destroy() {
    SparseArray<Object> array = new SparseArray<>(2);
    // destroy is id 140114 here, while the destroy of ExpressAdProxy sends 150105.
    array.put(-99999987, 140114);
    array.put(-99999985, Void.class);
    invoker.apply(array);
  }


  @Override
  public Bitmap getAdLogo() {
    // The logo is stored directly as a Bitmap and returned without conversion, unlike the icon and
    // image entries.
    return values.objectValue(140002, Bitmap.class);
  }


  @Override
  public View getAdView() {
    return values.objectValue(140016, View.class);
  }


  @Override
  public int getAdViewHeight() {
    // Height and width come from keys 160004 and 160003, the same 1600xx range as the video
    // duration and custom video, not from the 1400xx keys.
    return values.intValue(160004);
  }


  @Override
  public int getAdViewWidth() {
    return values.intValue(160003);
  }


  @Override
  public int getAppCommentNum() {
    return values.intValue(140006);
  }


  @Override
  public int getAppScore() {
    return values.intValue(140005);
  }


  @Override
  public int getAppSize() {
    return values.intValue(140007);
  }


  @Override
  public String getButtonText() {
    // The string getters read title, description, source and button text from keys 140003, 140004,
    // 140008 and 140018.
    return values.stringValue(140018);
  }

  @Override
  public ComplianceInfo getComplianceInfo() {
    // The stored entry is fetched as a plain Object and converted; a new ComplianceInfoImpl is
    // built on every call, so two calls return distinct wrappers.
    return  new ComplianceInfoImpl(ValueConverter.convert(values.objectValue(140014, Object.class)));
  }


  @Override
  public NativeAd.CustomVideo getCustomVideo() {
    // Same pattern for the custom video under key 160002: converted, then wrapped in a fresh
    // CustomVideoImpl.
    return  new CustomVideoImpl(ValueConverter.convert(values.objectValue(160002, Object.class)));
  }

  @Override
  public String getDescription() {
    return values.stringValue(140004);
  }

  @Override
  public DislikeDialog getDislikeDialog(Activity act) {
    SparseArray<Object> array = new SparseArray<>(3);
    // Requests Object.class as the return type where the ExpressAdProxy version asks for
    // Function.class; the result is converted either way before wrapping.
    array.put(-99999987, 140101);     array.put(-99999985, Object.class);     array.put(0, act);     return new  DislikeDialogImpl(ValueConverter.convert(invoker.apply(array)));  }

  public DislikeInfo getDislikeInfo() {
    // getDislikeInfo, getDownloadStatusController, getIcon and getVideoCoverImage all follow this
    // read, convert and wrap sequence on their own keys.
    return  new DislikeInfoImpl(ValueConverter.convert(values.objectValue(140013, Object.class)));
  }


  public DownloadStatusController getDownloadStatusController() {
    return  new DownloadStatusControllerImpl(ValueConverter.convert(values.objectValue(140015, Object.class)));
  }


  @Override
  public NativeImage getIcon() {
    return  new NativeImageImpl(ValueConverter.convert(values.objectValue(140009, Object.class)));
  }


  @Override
  public java.util.List<NativeImage> getImageList() {
    List<Object> converted = values.objectValue(140010, List.class);
  // A missing list yields an empty result instead of a NullPointerException in the loop below.
  converted = converted == null ? new ArrayList<>(0) : converted;
   // Each stored element is converted and wrapped in order into a new list, e.g. a stored list of
   // three image objects gives three NativeImageImpl at indices 0 to 2; editing the returned list
   // does not touch the stored one.
   List<NativeImage> result = new ArrayList<>();
  for (Object o : converted){
    result.add(new  NativeImageImpl (ValueConverter.convert(o)));
  }
  return result;
  }

  @Override
  public int getImageMode() {
    return values.intValue(140012);
  }

  @Override
  public int getInteractionType() {
    return values.intValue(140011);
  }


  @Override
  public Map<java.lang.String, Object> getMediaExtraInfo() {
    return values.objectValue(140017, Map.class);
  }


  public MediationManager getMediationManager() {
    SparseArray<Object> array = new SparseArray<>(2);
    // Asks for a Function and wraps the converted result in a new MediationManagerImpl;
    // ExpressAdProxy does the same with id 150113.
    array.put(-99999987, 140116);     array.put(-99999985, Function.class);     return new MediationManagerImpl(ValueConverter.convert(invoker.apply(array)));  }


  @Override
  public String getSource() {
    return values.stringValue(140008);
  }


  @Override
  public String getTitle() {
    return values.stringValue(140003);
  }

  public NativeImage getVideoCoverImage() {
    return  new NativeImageImpl(ValueConverter.convert(values.objectValue(140001, Object.class)));
  }


  @Override
  public double getVideoDuration() {
    // Duration is the only double-typed read in this class.
    return values.doubleValue(160001);
  }


  @Override
  public void loss(Double winPrice, String lossReason, String winAdnId) {
    SparseArray<Object> array = new SparseArray<>(5);
    array.put(-99999987, 210102);     array.put(-99999985, Void.class);     array.put(0, winPrice);     array.put(1, lossReason);     array.put(2, winAdnId);     invoker.apply(array);  }

  @Override
  public void registerViewForInteraction(ViewGroup container, View view, NativeAdInteraction.ViewInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(5);
    // Container at key 0, view at 1 and the wrapped listener at 2; capacity 5 is the two header
    // entries plus these three.
    array.put(-99999987, 140103);     array.put(-99999985, Void.class);     array.put(0, container);     array.put(1, view);     array.put(2, new ViewInteractionListenerProxy(listener));     invoker.apply(array);  }


  public void render() {
    SparseArray<Object> array = new SparseArray<>(2);
    // render is a plain public method here, with no @Override, sending id 140110.
    array.put(-99999987, 140110);     array.put(-99999985, Void.class);     invoker.apply(array);  }


  @Override
  public void setActivityForDownloadApp(Activity activity) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140109);     array.put(-99999985, Void.class);     array.put(0, activity);     invoker.apply(array);  }



  @Override
  public void setAdInteractionListener(AdInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 210104);     array.put(-99999985, Void.class);     array.put(0, new AdInteractionListenerProxy(listener));     invoker.apply(array);  }


  public void setDislikeCallback(android.app.Activity activity, DislikeDialog.DislikeCallback callback) {
    SparseArray<Object> array = new SparseArray<>(4);
    // Activity under key 0 and the DislikeCallbackProxy under key 1, as in ExpressAdProxy but with
    // id 140112.
    array.put(-99999987, 140112);     array.put(-99999985, Void.class);     array.put(0, activity);     array.put(1, new DislikeCallbackProxy(callback));     invoker.apply(array);  }


  public void setDislikeDialog(RewardSdk dislikeDialog) {
    SparseArray<Object> array = new SparseArray<>(4);
    array.put(-99999987, 140113);     array.put(-99999985, Void.class);     array.put(0,dislikeDialog);     throw null;  }

  @Override
  public void setDownloadListener(DownloadListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140108);     array.put(-99999985, Void.class);     array.put(0, new DownloadListenerProxy(listener));     invoker.apply(array);  }


  public void setEasyPlayWidgetListener(NativeAdInteraction.EasyPlayWidgetListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140119);     array.put(-99999985, Void.class);     array.put(0, new EasyPlayWidgetListenerProxy(listener));     invoker.apply(array);  }


  public void setExpressRenderListener(NativeAdInteraction.ExpressRenderListener listener) {
    SparseArray<Object> array = new SparseArray<>(4);
    // Besides the wrapped listener, a fixed integer 0 is sent as argument 1, which is why the
    // array is sized 4.
    array.put(-99999987, 140111);     array.put(-99999985, Void.class);     array.put(0, new ExpressRenderListenerProxy(listener));     array.put(1, 0);     invoker.apply(array);  }

  public void setIncentiveAdListener(NativeAdInteraction.IncentiveAdListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140120);     array.put(-99999985, Void.class);     array.put(0, new IncentiveAdListenerProxy(listener));     invoker.apply(array);  }


  @Override
  public void setPrice(Double winPrice) {
    SparseArray<Object> array = new SparseArray<>(3);
    // The price is sent as the boxed Double it arrives as, null included.
    array.put(-99999987, 210103);     array.put(-99999985, Void.class);     array.put(0, winPrice);     invoker.apply(array);
  }


  @Override
  public void setVideoAdListener(VideoAdListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    // Video listeners use the 1601xx ids: 160101 for the ad listener and 160102 for the reward
    // listener below.
    array.put(-99999987, 160101);     array.put(-99999985, Void.class);     array.put(0, new VideoAdListenerProxy(listener));     invoker.apply(array);  }


  public void setVideoRewardListener(NativeAd.VideoRewardListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 160102);     array.put(-99999985, Void.class);     array.put(0, new VideoRewardListenerProxy(listener));     invoker.apply(array);  }


  public void showInteractionExpressAd(android.app.Activity activity) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140115);     array.put(-99999985, Void.class);     array.put(0, activity);     invoker.apply(array);  }


  public void uploadDislikeEvent(String str) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 140118);     array.put(-99999985, Void.class);     array.put(0, str);     invoker.apply(array);  }


  @Override
  public void win(Double winPrice) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 210101);     array.put(-99999985, Void.class);     array.put(0, winPrice);     invoker.apply(array);  }

public DislikeDialog getDislikeDialog(RewardSdk dislikeDialog) {
    SparseArray<Object> array = new SparseArray<>(4);
    array.put(-99999987, 140102);
    array.put(-99999985, Object.class);     array.put(0,dislikeDialog);     throw null;
  }


  @Override
  public void registerViewForInteraction(ViewGroup container, java.util.List<View> clickViews, java.util.List<View> creativeViews, NativeAdInteraction.ViewInteractionListener viewInteractionListener) {
    SparseArray<Object> array = new SparseArray<>(6);
    // The registerViewForInteraction overloads differ in how many view lists they take and use
    // consecutive ids 140103 to 140107; in each, the listener proxy is the last argument.
    array.put(-99999987, 140104);     array.put(-99999985, Void.class);     array.put(0, container);     array.put(1, clickViews);     array.put(2, creativeViews);     array.put(3, new ViewInteractionListenerProxy(viewInteractionListener));     invoker.apply(array);  }


  public void registerViewForInteraction(ViewGroup container, java.util.List<View> clickViews, java.util.List<View> creativeViews, View view, NativeAdInteraction.ViewInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(7);
    // Lists are passed as given, null included, with the single view after them at key 3.
    array.put(-99999987, 140105);     array.put(-99999985, Void.class);     array.put(0, container);     array.put(1, clickViews);     array.put(2, creativeViews);     array.put(3, view);     array.put(4, new ViewInteractionListenerProxy(listener));     invoker.apply(array);  }


  public void registerViewForInteraction(ViewGroup container, java.util.List<View> clickViews, java.util.List<View> creativeViews, java.util.List<View> extraViews, View view, NativeAdInteraction.ViewInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(8);
    // Adds extraViews at key 3, pushing the view to 4 and the listener to 5.
    array.put(-99999987, 140106);     array.put(-99999985, Void.class);     array.put(0, container);     array.put(1, clickViews);     array.put(2, creativeViews);     array.put(3, extraViews);     array.put(4, view);     array.put(5, new ViewInteractionListenerProxy(listener));     invoker.apply(array);  }


  @Override
  public void registerViewForInteraction(ViewGroup container, java.util.List<View> clickViews, java.util.List<View> creativeViews, java.util.List<View> extraViews, java.util.List<View> otherViews, View view, NativeAdInteraction.ViewInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(9);
    // The largest overload puts seven arguments at keys 0 to 6, so capacity 9 is 2 header entries
    // plus 7.
    array.put(-99999987, 140107);     array.put(-99999985, Void.class);     array.put(0, container);     array.put(1, clickViews);     array.put(2, creativeViews);     array.put(3, extraViews);     array.put(4, otherViews);     array.put(5, view);     array.put(6, new ViewInteractionListenerProxy(listener));     invoker.apply(array);  }
}
