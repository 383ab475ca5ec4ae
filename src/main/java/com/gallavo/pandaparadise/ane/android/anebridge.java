/*
 * Single function the FRE runtime calls with an argument array; the integer at index
 * INX_ANE_BRIDGE_FUNC selects package name, device information, payment or log. A bridgecontext is
 * created from the context and arguments first and handed to each operation, which reads its
 * parsed JSON parameters from it. Package name and device information return a string FREObject;
 * payment and log return null, and payment reports back, when it does, by dispatching an event.
 * Payment picks an ianepayment implementation from the JSON channel number and calls pay on it.
 */
package com.gallavo.pandaparadise.ane.android;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.payment.bridgepay;
import com.gallavo.pandaparadise.ane.android.payment.ianepayment;
import com.gallavo.pandaparadise.ane.android.payment.telcom_yueme;
import com.gallavo.pandaparadise.ane.android.payment.tv_shafa;

@SuppressWarnings("unused")
class anebridge implements FREFunction {
    @Override
    public FREObject call(FREContext fcon , FREObject[] args) {
        // Stays null for payment, log, unknown function ids and any failure while building the
        // returned object.
        FREObject result = null;
        String details = null;
        // NONE means nothing to report; only an unsupported channel or an exception in the payment
        // case changes it, and only then is an event dispatched.
        int status_event_type = pandaconst.ANE_PAY_EVENT_NONE;

        bridgecontext ctx = bridgecontext.create(fcon , args);

        try {
            // If create returns null, no operation runs and null is returned.
            if (null != ctx) {
                // Function ids with no case leave the switch untouched and the call returns null.
                switch (args[pandaconst.INX_ANE_BRIDGE_FUNC].getAsInt()) {
                    case pandaconst.ANE_FUNC_PACKAGE_NAME: {
                        result = this.packagename(ctx);
                        break;
                    }

                    case pandaconst.ANE_FUNC_DEVICE_INFO: {
                        result = this.deviceinformation(ctx);
                        break;
                    }

                    case pandaconst.ANE_FUNC_PAYMENT: {
                        try {
                            // Without JSON parameters or a channel key the payment case does
                            // nothing and dispatches no event.
                            if (null != ctx.jsonparameters() &&
                                    ctx.jsonparameters().has(pandaconst.JSON_ANE_PAY_CHANNEL)) {
                                ianepayment anepay = null;
                                int channel = ctx.jsonparameters().getInt(pandaconst.JSON_ANE_PAY_CHANNEL);
                                ctx.i("ane payment at channel " + channel);
                                ctx.i(ctx.jsonparameters().toString());

                                switch (channel) {
                                    case pandaconst.PAY_CHANNEL_SHAFA_TV:
                                        anepay = new tv_shafa(ctx);
                                        break;

                                    case pandaconst.PAY_CHANNEL_YUEME_BOX:
                                        anepay = new telcom_yueme(ctx);
                                        break;

                                    // These channel numbers all share bridgepay, which is given
                                    // the channel number along with the context.
                                    case pandaconst.PAY_CHANNEL_ALI_TMALL_MAGIC_BOX:
                                    case pandaconst.PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V2:
                                    case pandaconst.PAY_CHANNEL_KIDS_ALI_APP:
                                    case pandaconst.PAY_CHANNEL_KIDS_WEIXIN_APP:
                                    case pandaconst.PAY_CHANNEL_DALSARIA_TV:
                                    case pandaconst.PAY_CHANNEL_DALSARIA_TV_YUNOS:
                                    case pandaconst.PAY_CHANNEL_HISENSE:
                                    case pandaconst.PAY_CHANNEL_DALSARIA_TV_V17:
                                        anepay = new bridgepay(channel , ctx);
                                        break;

                                    // Unsupported channel, e.g. 30: status becomes FAIL with
                                    // details "unsupported payment channel[30]", and the event is
                                    // dispatched below.
                                    default:
                                        status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                                        details = "unsupported payment channel[" + channel + "]";
                                        ctx.i(details);
                                        break;
                                }

                                // A pay() that returns normally leaves status at NONE, so this
                                // case sends no event.
                                if (null != anepay) {
                                    anepay.pay();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the JSON lookups, constructing the payment object or
                            // pay() become an EXCEPTION event carrying the exception's text.
                            status_event_type = pandaconst.ANE_PAY_EVENT_EXCEPTION;
                            details = e.toString();
                            ctx.e(e);
                        }

                        // The event goes out on the runtime context of this call, with details
                        // null for neither case but set by both paths that change the status.
                        if (pandaconst.ANE_PAY_EVENT_NONE != status_event_type) {
                            eventdispatcher.asyncdispatch(ctx.frecontext() , status_event_type , details);
                        }

                        break;
                    }

                    case pandaconst.ANE_FUNC_LOG: {
                        if (null != ctx.jsonparameters()) {
                            // Only a non-empty log value is passed on, and this case also returns
                            // null.
                            String log = ctx.jsonparameters().getString("log");
                            if (null != log && log.length() > 0) {
                                ctx.i(log);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ctx.e(e);
        }

        return result;
    }

    /**
     * Returns the activity's package name, with version name and code appended when the JSON flag
     * with_version is true, e.g. "pkg [version name: 1.2, version code: 12]". If reading the flag
     * or the package info throws, the plain name is still returned.
     */
    private FREObject packagename(bridgecontext ctx) {
        FREObject result = null;
        String package_name = ctx.frecontext().getActivity().getPackageName();

        try {
            if (null != ctx.jsonparameters() &&
                    ctx.jsonparameters().getBoolean("with_version")) {
                PackageInfo pi = ctx.frecontext().getActivity().getPackageManager().getPackageInfo(package_name , 0);
                package_name += " [version name: " + pi.versionName + ", version code: " + pi.versionCode + "]";
            }
        } catch (Exception e) {
            ctx.e(e);
        }

        try {
            // A failure here leaves result null, which the caller returns as is.
            result = FREObject.newObject(package_name);
        } catch (Exception e) {
            ctx.e(e);
        }

        return result;
    }

    /**
     * Builds a flat JSON object string by hand from package info, Build fields and the default
     * display's metrics; every value is written as a quoted string, numbers included, e.g.
     * "sdk_int":"30".
     */
    private FREObject deviceinformation(bridgecontext ctx) {
        PackageInfo pi = null;
        try {
            pi = ctx.frecontext().getActivity().getPackageManager().getPackageInfo(ctx.frecontext().getActivity().getPackageName() ,
                    0);
        } catch (Exception e) {
            ctx.e(e);
        }

        StringBuilder sb = new StringBuilder();
        // Opening brace plus the first key's quote; each entry then appends key":"value"," so the
        // next key's quote is already in place, and the last entry, ydpi, closes with "}.
        sb.append("{\"");

        if (null != pi) {
            sb.append("package").append("\":\"").append(pi.packageName).append("\",\"");
            sb.append("version_name").append("\":\"").append(pi.versionName).append("\",\"");
            sb.append("version_code").append("\":\"").append(pi.versionCode).append("\",\"");
        } else {
            sb.append("package").append("\":\"").append(ctx.frecontext().getActivity().getPackageName()).append("\",\"");
        }
        sb.append("release").append("\":\"").append(Build.VERSION.RELEASE).append("\",\"");
        sb.append("sdk_int").append("\":\"").append(Build.VERSION.SDK_INT).append("\",\"");
        sb.append("incremental").append("\":\"").append(Build.VERSION.INCREMENTAL).append("\",\"");
        sb.append("codename").append("\":\"").append(Build.VERSION.CODENAME).append("\",\"");

        sb.append("display").append("\":\"").append(Build.DISPLAY).append("\",\"");
        sb.append("manufacture").append("\":\"").append(Build.MANUFACTURER).append("\",\"");
        sb.append("device").append("\":\"").append(Build.DEVICE).append("\",\"");
        sb.append("model").append("\":\"").append(Build.MODEL).append("\",\"");
        sb.append("product").append("\":\"").append(Build.PRODUCT).append("\",\"");
        sb.append("brand").append("\":\"").append(Build.BRAND).append("\",\"");
        sb.append("board").append("\":\"").append(Build.BOARD).append("\",\"");
        sb.append("bootloader").append("\":\"").append(Build.BOOTLOADER).append("\",\"");
        sb.append("hardware").append("\":\"").append(Build.HARDWARE).append("\",\"");
        sb.append("fingerprint").append("\":\"").append(Build.FINGERPRINT).append("\",\"");
        sb.append("host").append("\":\"").append(Build.HOST).append("\",\"");
        sb.append("id").append("\":\"").append(Build.ID).append("\",\"");

        Display     defaultDisplay   = ctx.frecontext().getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics    = new DisplayMetrics();
        // getMetrics fills the DisplayMetrics object passed to it; the seven fields below are read
        // from it.
        defaultDisplay.getMetrics(displayMetrics);
        sb.append("density").append("\":\"").append(displayMetrics.density).append("\",\"");
        sb.append("scaledDensity").append("\":\"").append(displayMetrics.scaledDensity).append("\",\"");
        sb.append("densityDpi").append("\":\"").append(displayMetrics.densityDpi).append("\",\"");
        sb.append("heightPixels").append("\":\"").append(displayMetrics.heightPixels).append("\",\"");
        sb.append("widthPixels").append("\":\"").append(displayMetrics.widthPixels).append("\",\"");
        sb.append("xdpi").append("\":\"").append(displayMetrics.xdpi).append("\",\"");
        sb.append("ydpi").append("\":\"").append(displayMetrics.ydpi).append("\"}");

        FREObject result = null;
        try {
            result = FREObject.newObject(sb.toString());
        } catch (Exception e) {
            ctx.e(e);
        }

        return result;
    }
}
