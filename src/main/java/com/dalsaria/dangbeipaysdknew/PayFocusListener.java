/*
 * Handles focus changes for three payment tiles, told apart by view ids 101, 102 and 103, and
 * restyles the label and icon passed in for the watched view. On focus gain it decides whether to
 * empty the activity's shared mainLayout, highlights the tile and rebuilds an amount line from the
 * first payInfoList entry. Tiles 101 and 102 then show a QR code and start polling, while 103 may
 * show phone input. Screen state (step, noteMode, inputText, qrShowing, lastFocusId) lives on the
 * activity and is read before it is written, so the order of steps matters. On focus loss it only
 * restores the dimmed look and the normal icon.
 */
package com.dalsaria.dangbeipaysdknew;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.dangbeipaysdknew.util.LayoutUtils;
import com.dalsaria.dangbeipaysdknew.util.ScreenScale;

import java.util.HashMap;

class PayFocusListener implements View.OnFocusChangeListener {
    final DalsaRiaPayActivity activity;
    final TextView labelView;
    final ImageView iconView;

    PayFocusListener(DalsaRiaPayActivity activity, TextView labelView, ImageView iconView) {
        this.activity = activity;
        this.labelView = labelView;
        this.iconView = iconView;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("tag", "onFocusChange");
        if (hasFocus) {
            // Moving to either QR tile discards whatever the content area held, resets typed input
            // to empty and cancels the activity's pending tasks before the new QR is built.
            if (v.getId() == 101 || v.getId() == 102) {
                if (activity.mainLayout != null) {
                    activity.mainLayout.removeAllViews();
                }
                activity.inputText = "";
                activity.cancelPendingTasks();
            }
            // Tile 103 empties the content only when arriving from 102 or while step is still 0;
            // with any other step, the existing views are kept.
            if (v.getId() == 103) {
                if (activity.lastFocusId == 102) {
                    if (activity.mainLayout != null) {
                        activity.mainLayout.removeAllViews();
                    }
                } else if (activity.step == 0 && activity.mainLayout != null) {
                    activity.mainLayout.removeAllViews();
                }
            }
            // The highlight colour here is the same one used below for the amount span.
            v.setBackgroundColor(Color.parseColor("#FFF0C41C"));
            labelView.setTextColor(Color.parseColor("#FF333333"));
            labelView.setAlpha(1f);
            if (v.getId() == 101) {
                activity.loadImageInto(iconView, "dangbeipay_weixin_foc.png");
            } else if (v.getId() == 102) {
                activity.loadImageInto(iconView, "dangbeipay_zhifubao_foc.png");
            } else if (v.getId() == 103) {
                activity.loadImageInto(iconView, "dangbeipay_note_foc_black.png");
            }
            activity.mainLayout.setGravity(Gravity.CENTER);
            TextView mTvMoney = new TextView(activity);
            mTvMoney.setTextColor(Color.parseColor("#ffffff"));
            // setTextSize(float) takes sp, so dividing the scaled pixel height by scaledDensity
            // makes the text render at ScreenScale.scaleHeight(44) pixels.
            float textSize = ScreenScale.scaleHeight(44) / activity.displayMetrics.scaledDensity;
            mTvMoney.setTextSize(textSize);
            mTvMoney.setGravity(Gravity.CENTER_HORIZONTAL);
            mTvMoney.setTag("ZhiFuJinE");
            // 设置文本为 "支付金额：" + 金额 + " 元"
            SpannableStringBuilder texts = new SpannableStringBuilder("支付金额：" + activity.payInfoList.get(0).get("ZhiFuJinE").toString() + " 元");
            // 设置金额部分的颜色
            int start = 5; // "支付金额：" 的长度
            int end = start + activity.payInfoList.get(0).get("ZhiFuJinE").toString().length(); // 金额的结束索引
            // Example: an amount of "12.5" gives "支付金额：12.5 元", and the span from 5 to 9 (end
            // exclusive) colours only "12.5". payInfoList must have a first map with a non-null
            // ZhiFuJinE value, or toString throws here.
            texts.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF0C41C")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文本到 TextView
            mTvMoney.setText(texts);
            ViewGroup.LayoutParams mTvMoneyParams = LayoutUtils.createLayoutParams(0, 65, -2, -2, false);
            mTvMoney.setLayoutParams(mTvMoneyParams);
            activity.mainLayout.addView(mTvMoney);
            // Both QR tiles reset step and noteMode to 0, so a later focus on 103 sees step == 0
            // and rebuilds the phone input.
            if (v.getId() == 101) {
                activity.showQrCode(activity.wechatQrDrawable, "请用微信扫描二维码");
                activity.step = 0;
                activity.noteMode = 0;
            }
            if (v.getId() == 102) {
                activity.showQrCode(activity.alipayQrDrawable, "请用支付宝扫描二维码");
                activity.step = 0;
                activity.noteMode = 0;
            }
            if (v.getId() == 103) {
                activity.noteMode = 1;
                // Same condition as the clearing above, so the phone input is only added to a
                // freshly emptied layout.
                if (activity.lastFocusId == 102) {
                    activity.showPhoneInput();
                } else if (activity.step == 0) {
                    activity.showPhoneInput();
                }
            }
            // Polling starts only after the QR view for the same tile has been added.
            if (v.getId() == 101) {
                activity.startWxPolling();
            }
            if (v.getId() == 102) {
                activity.startAlPolling();
            }
            activity.qrShowing = true;
            // lastFocusId is written last because the tile 103 checks above must read the
            // previously focused tile, not this one.
            activity.lastFocusId = v.getId();
        } else {
            // Focus loss touches only this tile's look; the content area and polling are left as
            // they are.
            v.setBackgroundColor(Color.parseColor("#FF232325"));
            labelView.setTextColor(Color.parseColor("#FFFFFF"));
            labelView.setAlpha(0.5f);
            if (v.getId() == 101) {
                activity.loadImageInto(iconView, "dangbeipay_weixin_nor.png");
            } else if (v.getId() == 102) {
                activity.loadImageInto(iconView, "dangbeipay_zhifubao_nor.png");
            } else if (v.getId() == 103) {
                activity.loadImageInto(iconView, "dangbeipay_note_foc_nor.png");
            }
        }
    }
}
