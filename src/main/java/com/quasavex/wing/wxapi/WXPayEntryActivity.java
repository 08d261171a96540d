/*
 * Shows the outcome of a WeChat payment and, on success, extends the locally stored VIP expiry.
 * The SDK delivers the result through handleIntent to onResp, which toasts the outcome and closes
 * the activity. On success it first calls getNickname, which computes the new expiry date, stores
 * it with the extra-vip flag through AccountUtils and posts STATUS_512 on the event bus.
 */
package com.quasavex.wing.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.widget.component.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;

public class WXPayEntryActivity extends BaseActivity implements
    IWXAPIEventHandler {

  private IWXAPI wxApi;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pay_result);
    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
        R.string.title_activity_feedback, TitleBarType.TYPE_BACK_NORMAL);

    wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    wxApi.handleIntent(getIntent(), this);
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent keeps getIntent consistent with the response being handled.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp resp) {

    // 支付结果
    if (resp.getType() == 5) {
      switch (resp.errCode) {
        case 0:
          ToastUtils.showStyledToast(this, "支付成功");

          try {
            // A date that cannot be parsed is only logged; the activity still finishes, with no
            // expiry saved.
            getNickname();
          } catch (ParseException e) {
            e.printStackTrace();
          }

          finish();
          break;
        case -1:
          ToastUtils.showStyledToast(this, "支付失败");

          finish();
          break;
        case -2:
          ToastUtils.showStyledToast(this, "支付取消");

          finish();
          break;
        default:
          ToastUtils.showStyledToast(this, "支付失败");
          // Only this branch sets a result code before finishing.
          setResult(RESULT_OK);
          finish();
          break;
      }
    }

  }

  public void getNickname() throws ParseException {

    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    // NumberUtils.toInt yields 0 for a missing or non-numeric flag, which makes today the base
    // date.
    int isExtra = NumberUtils.toInt(
        AccountUtils.getUserData2(this, "extra-vip"));
    String exp;
    if (isExtra > 0) {
      exp = AccountUtils.getUserData2(this, "extra-vip-exp");
      Date curDate = format.parse(exp); //转换为date类型
      calendar.setTime(curDate);
    } else {
      calendar.setTime(new Date());
    }

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DATE);
    int endDay = 0;
    // getDeviceName must return a decimal integer here, or parseInt throws; that integer is the
    // number of months added below. When the clamping branch runs, a day above 28 becomes 27 and
    // the surplus is kept in endDay, so day 31 of month 1 becomes day 27 with endDay 4.
    if (month > 1 && (Integer.parseInt(WingApp.getInstance().getDeviceName()) +
        month) - 12 < 2) {
      // 无需调整日期
    } else {
      // 日期大于28时先按27计算, 多出的天数之后补上
      if (day > 28) {
        endDay = day - 27;
        day = 27;
      }
    }

    String startTime = String.valueOf(year) + "-" + String.valueOf(month) + "-"
        + String.valueOf(day);
    Date curDate = format.parse(startTime); //转换为date类型

    calendar.setTime(curDate);

    // Months are added first and then endDay plus one day, so a clamped base of day 27 with endDay
    // 4 ends five days after day 27 of the target month.
    calendar.add(Calendar.MONTH,
        Integer.parseInt(WingApp.getInstance().getDeviceName()));
    calendar.add(Calendar.DATE, endDay + 1);
    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DATE));

    AccountUtils.setUserData2(this, "extra-vip", "1");
    // The expiry is written in the same yyyy-MM-dd pattern it is read with, so the next purchase
    // extends from it.
    AccountUtils.setUserData2(this, "extra-vip-exp",
        format.format(calendar.getTime()));

    EventBusProvider.getInstance().post(ResultCode.STATUS_512);
  }
}
