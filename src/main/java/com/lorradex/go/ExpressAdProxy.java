/*
 * Presents an ExpressAd whose operations all go through one invoker function: each method builds a
 * SparseArray holding a numeric method id, the expected return type and its arguments, and hands
 * it to the invoker. The constructor makes one call first, and if that returns a SparseArray it is
 * wrapped into the values set that the plain getters read from, so those getters make no further
 * invoker calls. Listener and callback arguments are wrapped in proxy classes before being sent,
 * and object results are passed through ValueConverter.convert and wrapped in local implementation
 * classes.
 */
package com.lorradex.go;

import android.util.SparseArray;
import android.view.View;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.Map;
import java.util.function.Function;

import mediation.MediationManager;
import com.lorradex.values.ValueSetDefaults;
import com.lorradex.express.ExpressInteractionCallbackProxy;
import com.lorradex.express.ExpressInteractionListenerProxy;
import com.lorradex.express.VideoAdCallbackProxy;
import com.lorradex.my.MediationManagerImpl;
import com.lorradex.dislike.DislikeCallbackProxy;
import com.lorradex.listener.AdInteractionListenerProxy;
import com.lorradex.listener.DownloadListenerProxy;
import com.lorradex.annotation.ApiVersionTag;
import ads.AdInteractionListener;
import ads.DislikeDialog;
import ads.DislikeInfo;
import ads.DownloadListener;
import ads.ExpressAd;
import ads.RewardSdk;

@ApiVersionTag(version = {0,1,705,493})
public class ExpressAdProxy implements ExpressAd{
// Each call passes the method id under key -99999987, the expected return type under -99999985 and the arguments under 0, 1, ...
public final Function<SparseArray<Object>, Object> invoker;

  // Stays EMPTY unless the constructor's query returns a SparseArray; getImageMode,
  // getExpressAdView and the other getters read only from here.
  public ValueSet values = ValueSetDefaults.EMPTY;

  public ExpressAdProxy(Function<SparseArray<Object>, Object> invoker) {
        // A null invoker is swapped for the default one, so the final field is never null and no
        // later call has to check it.
        if (invoker == null) {
            invoker = ValueSetDefaults.DEFAULT_INVOKER;
        }
        this.invoker = invoker;
        // The construction query carries id -99999986, asks for a SparseArray and sends no
        // arguments.
        SparseArray<Object> what = new SparseArray<>();
        what.put(-99999987, -99999986);
        what.put(-99999985, SparseArray.class);
        Object result = invoker.apply(what);
        // A result of any other type, null included, leaves values as EMPTY rather than failing
        // the constructor.
        if (result instanceof SparseArray<?>) {
            this.values = ValueSetDefaults.wrap((SparseArray<Object>) result).build();
        }
    }

  @Override
  public void destroy() {
    // Capacity 2 covers the two header entries; methods with arguments size the array as 2 plus
    // the argument count, e.g. 5 for the three arguments of loss.
    SparseArray<Object> array = new SparseArray<>(2);
    array.put(-99999987, 150105);
    array.put(-99999985, Void.class);
    // The Void.class entry marks that no result is expected, and the return value of apply is
    // dropped.
    invoker.apply(array);
  }


  public DislikeDialog getDislikeDialog(android.app.Activity act) {
    SparseArray<Object> array = new SparseArray<>(3);
    // Sends the activity as argument 0 and requests a Function; whatever comes back is converted
    // and wrapped in a new DislikeDialogImpl on each call.
    array.put(-99999987, 150108);     array.put(-99999985, Function.class);     array.put(0, act);     return new DislikeDialogImpl(ValueConverter.convert(invoker.apply(array)));  }


  @Override
  public DislikeInfo getDislikeInfo() {
    // Unlike getDislikeDialog this makes no invoker call: the dislike info is read from the values
    // set under key 150003.
    return new DislikeInfoImpl(values.objectValue(150003, Function.class));
  }

  @Override
  public View getExpressAdView() {
    return values.objectValue(150001, View.class);
  }

  @Override
  public int getImageMode() {
    return values.intValue(150002);
  }

  @Override
  public int getInteractionType() {
    return values.intValue(150004);
  }

  @Override
  public Map<java.lang.String, Object> getMediaExtraInfo() {
    return values.objectValue(150005, Map.class);
  }


  public MediationManager getMediationManager() {
    SparseArray<Object> array = new SparseArray<>(2);
    array.put(-99999987, 150113);     array.put(-99999985, Function.class);     return new MediationManagerImpl(ValueConverter.convert(invoker.apply(array)));  }


  @Override
  public void loss(Double winPrice, String lossReason, String winAdnId) {
    SparseArray<Object> array = new SparseArray<>(5);
    // Arguments go under keys 0, 1 and 2 in parameter order; the win, loss, setPrice and
    // setAdInteractionListener ids (2101xx) are the same ones NativeAdProxy sends.
    array.put(-99999987, 210102);     array.put(-99999985, Void.class);     array.put(0, winPrice);     array.put(1, lossReason);     array.put(2, winAdnId);     invoker.apply(array);  }


  public void registerClickableRects(org.json.JSONObject obj) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150115);     array.put(-99999985, Void.class);     array.put(0, obj);     invoker.apply(array);  }


  @Override
  public void render() {
    SparseArray<Object> array = new SparseArray<>(2);
    array.put(-99999987, 150104);     array.put(-99999985, Void.class);     invoker.apply(array);  }


  @Override
  public void setAdInteractionListener(AdInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    // The caller's listener is not sent itself; a new AdInteractionListenerProxy around it is what
    // the invoker receives.
    array.put(-99999987, 210104);     array.put(-99999985, Void.class);     array.put(0, new AdInteractionListenerProxy(listener));     invoker.apply(array);  }


  @Override
  public void setCanInterruptVideoPlay(boolean canInterrupt) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150112);     array.put(-99999985, Void.class);     array.put(0, canInterrupt);     invoker.apply(array);  }


  @Override
  public void setDislikeCallback(android.app.Activity activity, DislikeDialog.DislikeCallback callback) {
    SparseArray<Object> array = new SparseArray<>(4);
    // Activity goes under key 0 and the wrapped callback under key 1.
    array.put(-99999987, 150106);     array.put(-99999985, Void.class);     array.put(0, activity);     array.put(1, new DislikeCallbackProxy(callback));     invoker.apply(array);  }


  public void setDislikeDialog(RewardSdk dislikeDialog) {
    SparseArray<Object> array = new SparseArray<>(4);
    array.put(-99999987, 150107);     array.put(-99999985, Void.class);     array.put(0,dislikeDialog);     throw null;  }


  @Override
  public void setDownloadListener(DownloadListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150103);     array.put(-99999985, Void.class);     array.put(0, new DownloadListenerProxy(listener));     invoker.apply(array);  }


  @Override
  public void setExpressInteractionListener(ExpressAd.ExpressInteractionListener listener) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150101);     array.put(-99999985, Void.class);     array.put(0, new ExpressInteractionListenerProxy(listener));     invoker.apply(array);  }


  @Override
  public void setPrice(Double winPrice) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 210103);     array.put(-99999985, Void.class);     array.put(0, winPrice);     invoker.apply(array);  }


  @Override
  public void setSlideIntervalTime(int intervalTime) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150110);     array.put(-99999985, Void.class);     array.put(0, intervalTime);     invoker.apply(array);  }


  @Override
  public void setVideoAdListener(ExpressAd.VideoAdCallback callback) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150111);     array.put(-99999985, Void.class);     array.put(0, new VideoAdCallbackProxy(callback));     invoker.apply(array);  }


  public void showInteractionExpressAd(android.app.Activity activity) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150109);     array.put(-99999985, Void.class);     array.put(0, activity);     invoker.apply(array);  }


  public void unRegisterRects() {
    SparseArray<Object> array = new SparseArray<>(2);
    array.put(-99999987, 150116);     array.put(-99999985, Void.class);     invoker.apply(array);  }


  public void uploadDislikeEvent(String str) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 150114);     array.put(-99999985, Void.class);     array.put(0, str);     invoker.apply(array);  }


  @Override
  public void win(Double winPrice) {
    SparseArray<Object> array = new SparseArray<>(3);
    array.put(-99999987, 210101);     array.put(-99999985, Void.class);     array.put(0, winPrice);     invoker.apply(array);  }


  @Override
  public void setExpressInteractionListener(ExpressAd.ExpressInteractionCallback callback) {
    SparseArray<Object> array = new SparseArray<>(3);
    // This overload takes a callback rather than a listener and sends id 150102 instead of 150101;
    // Java picks between the two by the argument's static type.
    array.put(-99999987, 150102);     array.put(-99999985, Void.class);     array.put(0, new ExpressInteractionCallbackProxy(callback));     invoker.apply(array);  }


}
