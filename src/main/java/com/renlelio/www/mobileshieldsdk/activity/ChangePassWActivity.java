/*
 * Shows a screen, built in code, where the user changes a six-digit PIN by typing the old PIN, a
 * new PIN and the new PIN again on an on-screen keypad whose digits are shuffled each time the
 * screen is created. Each field keeps its digits in its own list; input() and the delete key edit
 * the list of the field picked by the last touch (inputFlag) and rewrite that field's text from
 * the list, while flag tracks how many digits that field holds. The confirm button first asks the
 * external service to check SDK initialization, then validates the fields, calls modPin, updates
 * the stored wrong-PIN count and may report the outcome through the static GetCertVo callback.
 * That callback has to be set through setOnClickListenerCallBack before the exit button, the back
 * key or such a confirm is used. Leaving the screen other than by the back key starts an alarm
 * service from onPause.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.www.mobileshieldsdk.activity.service.AlarmService;
import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.GetCertVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CommonResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.NetResultVo;
import com.renlelio.www.mobileshieldsdk.util.ConstantPartOfURL;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 修改密码的activity
 *
 */
@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class ChangePassWActivity extends Activity {
	// 将布局定义成一个变量处理
	// mian布局
	private RelativeLayout mainRL;
	// 内容布局
	private LinearLayout contentLL;
	// title布局
	private LinearLayout commonLL;
	// 确认按钮
	Button button;
	// 旧密码标题
	TextView tvOldPinTitle;
	// 旧密码
	EditText oldPin;
	// 新密码标题
	TextView tvNewPinTitle;
	// 新密码输入
	EditText newPin;
	// 新密码输入2
	EditText newPintoo;
	// 退出按钮
	ImageButton exitButton;
	// 新密码确认标题
	TextView tvNewPinTooTitle;

	// 键盘布局
	private RelativeLayout keyboardRL;
	// 键盘题目
	TextView tvKeyboard;
	// 键盘的线性布局
	private LinearLayout keyboardLL;
	// 子键盘布局1
	private LinearLayout subKeyboardLL1;
	// 子键盘布局2
	private LinearLayout subKeyboardLL2;
	// 子键盘布局3
	private LinearLayout subKeyboardLL3;
	// 子键盘布局4
	private LinearLayout subKeyboardLL4;
	// 键盘按钮
	private Button btn0;
	/**
	 * btn0 to btn9 are digit keys whose shown text and entered value both come from randomKeys at
	 * the same index; btn_dell deletes the last digit of the current field and btn_conf only hides
	 * the keypad.
	 */
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn_dell;
	private Button btn_conf;
	// 服务工厂
	private static ServiceFactory serviceFactory;
	// 初始化和修改密码服务接口
	private ExternalITFService externalITFService;
	/**
	 * Static, so one callback serves every instance of this activity; it is set through
	 * setOnClickListenerCallBack and called on each exit path.
	 */
	private static GetCertVo getCertVo;

	// 存储键盘输入的数字
	private List<String> data;
	/**
	 * dataTwo holds the new PIN digits and dataThree the confirmation digits; the matching field's
	 * text is always rebuilt from these lists, so they are the source of what the field shows.
	 */
	private List<String> dataTwo;
	private List<String> dataThree;
	// 网络开关
	private String netSwitch;
	// 手机盾pin用到
	private String businessUserID;
	/**
	 * Working copy of the wrong-PIN count; the value saved through securePreOperate is what
	 * persists between screens.
	 */
	private int errorNum;
	/**
	 * Set by whichever modPin result branch runs, then sent as the description in the callback.
	 */
	private String resultDesc;

	// 离开界面时是否报警
	private Boolean needAlarm = true;

	// flag为当前输入框已输入的位数，inputflag=1往第一个密码输入框赋值，inputflag=2往第二个，inputflag=3往第三个
	private int flag = 0;
	/**
	 * Any value other than 1 or 2 makes input() and the delete key act on the confirmation field.
	 */
	private int inputFlag = 1;
	// whetherInputFlag=1 代表尚未提交修改，=0 代表已提交过修改
	private int whetherInputFlag = 1;
	/**
	 * Per-user storage for the wrong-PIN count and the cached password, keyed by businessUserID
	 * plus a suffix.
	 */
	private SecurePreOperate securePreOperate;
	// 随机键盘数值
	private int[] randomKeys;
	// 回调方法名称
	private String callbackAlg = "";

	/**
	 * The view fields used below are only assigned by generateContextView, and the keypad buttons
	 * must exist before listeners are attached and updateKeyBoard relabels them, so the steps here
	 * keep this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		Window window = this.getWindow();
		// requestWindowFeature has to run before generateContextView calls setContentView;
		// FLAG_NOT_FOCUSABLE is cleared so the window can take input focus for the fields.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onCreate(savedInstanceState);
		// 禁止截屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		generateContextView();
		// 获取从SDK通过intent传过来的业务用户账号
		Intent intent = getIntent();
		// 业务用户账号
		businessUserID = intent.getStringExtra("businessUserID");
		// 接口入口出的回调接口名称，用来区这次是哪个方法进的SDK
		callbackAlg = intent.getStringExtra("callbackAlg");

		// 操作SharedPreferences，在带入业务用户账号条件下
		securePreOperate = new SecurePreOperate(ChangePassWActivity.this);

		// whetherInputFlag tells whether modPin has been called: before any submission the result
		// is -30 (user cancel), after at least one attempt it is -31 (change failed); either way
		// the screen closes. needAlarm is left as it is, so the onPause that follows finish()
		// still starts the alarm service unless back was the last key.
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (1 == whetherInputFlag) {
					// 用户取消
					CommonResultVo commonResultVo = new CommonResultVo();
					commonResultVo.setResultCode("-30");
					commonResultVo.setResultDesc("用户取消操作");
					getCertVo.GetCertSynCallBack(commonResultVo);
				} else {
					// 修改密码失败
					CommonResultVo commonResultVo = new CommonResultVo();
					commonResultVo.setResultCode("-31");
					commonResultVo.setResultDesc("修改密码失败");
					getCertVo.GetCertSynCallBack(commonResultVo);
				}
				ChangePassWActivity.this.finish();
			}
		});

		// Validation and the modPin call happen only inside the success callback of checkInitSDK;
		// when that check fails just a toast is shown and no field is read.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netSwitch = ConstantPartOfURL.net_switch;
				serviceFactory = ServiceFactoryImpl
						.getInstance(ChangePassWActivity.this);
				externalITFService = serviceFactory
						.getExternalITFService(netSwitch);
				externalITFService
						.checkInitSDK(new ExternalITFServiceNormalImpl.NetResult() {
							@Override
							public void getSuccessResult(NetResultVo result) {
								// Checks run in order and stop at the first failure: old PIN
								// empty, new PIN empty, confirmation empty, new PIN not exactly
								// six characters after trim, new PIN differing from the
								// confirmation. For example new 123456 with confirmation 123465
								// passes the first four checks and stops at the mismatch toast.
								// The old PIN only gets the emptiness check here.
								if ("".equals(oldPin.getText().toString())) {
									Toast.makeText(ChangePassWActivity.this,
											"请输入旧密码！", Toast.LENGTH_SHORT)
											.show();

								} else if ("".equals(newPin.getText()
										.toString())) {
									Toast.makeText(ChangePassWActivity.this,
											"请输入新密码！", Toast.LENGTH_SHORT)
											.show();
								} else if ("".equals(newPintoo.getText()
										.toString())) {
									Toast.makeText(ChangePassWActivity.this,
											"请再次输入新密码！", Toast.LENGTH_SHORT)
											.show();
								} else if (6 != newPin.getText().toString()
										.trim().length()) {
									Toast.makeText(ChangePassWActivity.this,
											"请输入6位新密码！", Toast.LENGTH_SHORT)
											.show();
								} else if (!newPin.getText().toString().trim()
										.equals(
												newPintoo.getText().toString()
														.trim())) {
									Toast.makeText(ChangePassWActivity.this,
											"新密码输入不一致！", Toast.LENGTH_SHORT)
											.show();
								} else {

									// 获得输入密码错误次数
									errorNum = securePreOperate
											.getInputPinNum(String
													.valueOf(businessUserID)
													+ "pin");

									LogHelper.e("----输入的错pin次数->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----输入的错pin次数->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----改pin入参1->",
											businessUserID + "...");
									LogHelper.e("----改pin入参1->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----改pin入参1->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----改pin入参1->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----改pin入参1->",
											String.valueOf(errorNum) + "...");
									LogHelper.e("----改pin入参1->",
											String.valueOf(errorNum) + "...");

									// This local serviceFactory shadows the static field of the
									// same name and is obtained with the no-argument getInstance.
									ServiceFactory serviceFactory = ServiceFactoryImpl
											.getInstance();
									SecuritySDKService sdkImpl = serviceFactory
											.getSecuritySDKService(ConstantPartOfURL.sdk_switch);

									// Old PIN, new PIN and the business user ID are passed as the
									// typed text; the integer result code picks one of the
									// branches below.
									ResultVo resultVo = sdkImpl.modPin(
											oldPin.getText().toString(), newPin
													.getText().toString(),
											businessUserID, 3333);

									// 已提交过修改的标志位
									whetherInputFlag = 0;

									// On 0 the cached value under businessUserID + "password" is
									// blanked and the wrong-PIN count reset to 0, so a later wrong
									// entry starts counting from 1.
									if (0 == resultVo.getResultCode()) {
										// 清空之前的密码数据
										securePreOperate.setCache(String
												.valueOf(businessUserID)
												+ "password", "");
										securePreOperate.setInputPinNum(String
												.valueOf(businessUserID)
												+ "pin", 0);

										Toast.makeText(
												ChangePassWActivity.this,
												"修改成功", Toast.LENGTH_LONG)
												.show();
										resultDesc = "修改成功";
									} else if (-13 == resultVo.getResultCode()) {
										// 取得密码错误次数值
										errorNum = securePreOperate
												.getInputPinNum(String
														.valueOf(businessUserID)
														+ "pin");
										// -13 and -2 are handled alike: re-read the stored count,
										// add one and save it, e.g. a stored 2 becomes 3. The
										// remaining tries shown to the user come from
										// getResidueTime on the result, not from this count.
										errorNum = errorNum + 1;
										securePreOperate.setInputPinNum(String
												.valueOf(businessUserID)
												+ "pin", errorNum);
										Toast.makeText(
												ChangePassWActivity.this,
												"原密码输入错误,剩余错误次数:"
														+ resultVo
																.getResidueTime(),
												Toast.LENGTH_LONG).show();
										resultDesc = "原密码输入错误,剩余错误次数:"
												+ resultVo.getResidueTime();
									} else if (-2 == resultVo.getResultCode()) {
										// 累加密码错误次数并保存
										errorNum = securePreOperate
												.getInputPinNum(String
														.valueOf(businessUserID)
														+ "pin");
										errorNum = errorNum + 1;

										securePreOperate.setInputPinNum(String
												.valueOf(businessUserID)
												+ "pin", errorNum);
										Toast.makeText(
												ChangePassWActivity.this,
												"原密码输入错误,剩余错误次数:"
														+ resultVo
																.getResidueTime(),
												Toast.LENGTH_LONG).show();
										resultDesc = "原密码输入错误,剩余错误次数:"
												+ resultVo.getResidueTime();
									} else if (-50 == resultVo.getResultCode()) {
										// 密码已锁定，累加密码错误次数并保存
										errorNum = errorNum + 1;

										// For -50 the count read before modPin is incremented
										// without re-reading; nothing between the two reads
										// changes it, so the saved value matches the other
										// branches.
										securePreOperate.setInputPinNum(String
												.valueOf(businessUserID)
												+ "pin", errorNum);
										LogHelper.e("---errorNum--->>",
												String.valueOf(errorNum));
										Toast.makeText(
												ChangePassWActivity.this,
												"手机盾密码已锁定，请24小时候再试！",
												Toast.LENGTH_SHORT).show();
										resultDesc = "手机盾密码已锁定，请24小时候再试！";
									} else {
										// Any other code is only logged and shown as a generic
										// failure.
										LogHelper.e("------>>", resultVo
												.getResultCode()
												+ "");
										Toast.makeText(ChangePassWActivity.this,
												"修改失败", Toast.LENGTH_LONG)
												.show();
										resultDesc = "修改失败";
									}
									LogHelper.e("------>>",
											"changepasswActivity: 212行");

									// 调动了modifyPin方法就进行回调
									if ("调用了modifyPin方法".equals(callbackAlg)) {
										// The result goes back to the caller only when the
										// activity was opened with the modifyPin marker in
										// callbackAlg; the numeric code is sent as its decimal
										// string, e.g. -13 becomes "-13", together with resultDesc
										// from the branch above.
										CommonResultVo commonResultVo = new CommonResultVo();
										commonResultVo
												.setResultCode(String
														.valueOf(resultVo
																.getResultCode()));
										commonResultVo.setResultDesc(resultDesc);
										getCertVo
												.GetCertSynCallBack(commonResultVo);
									}

									// 修改成功则关闭界面
									if (resultVo.getResultCode() == 0) {
										// Only success closes the screen; after a failure the user
										// can correct the fields and confirm again, and
										// whetherInputFlag stays 0 so a later exit reports -31.
										ChangePassWActivity.this.finish();
									}

								}
							}

							@Override
							public void getFailResult(NetResultVo result) {
								Toast.makeText(ChangePassWActivity.this,
										"初始化失败", Toast.LENGTH_LONG).show();
							}
						});
			}
		});

		// Runs after generateContextView set each field's input type, so on API 10 and lower the
		// TYPE_NULL set here replaces the numeric password type.
		cancelKeyBord(oldPin);
		cancelKeyBord(newPin);
		cancelKeyBord(newPintoo);
		// Touching a field makes it the keypad's target, resyncs flag to the number of digits
		// already in that field's list and shows the keypad; returning false lets the EditText
		// still process the touch itself.
		oldPin.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					LogHelper.e("------->>", "00");

					inputFlag = 1;
					flag = data.size();
					keyboardRL.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				return false;
			}

		});

		// Same as the old-PIN listener, with inputFlag 2 and dataTwo.
		newPin.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					LogHelper.e("------->>", "11");

					inputFlag = 2;
					flag = dataTwo.size();
					keyboardRL.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}

				return false;
			}

		});

		// Same again with inputFlag 3 and dataThree.
		newPintoo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					LogHelper.e("------->>", "11");

					inputFlag = 3;
					flag = dataThree.size();
					keyboardRL.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}

				return false;
			}

		});

		// The touch listeners above read these lists; they are created before onCreate returns,
		// and touch events are delivered on this thread only afterwards.
		data = new ArrayList<String>();
		dataTwo = new ArrayList<String>();
		dataThree = new ArrayList<String>();
		//生成随机键盘
		updateKeyBoard();

		// Each digit key enters the value shown on it, randomKeys[N] for btnN, not the digit in
		// its name; with randomKeys starting {7, 2, ...}, btn0 enters "7" and btn1 enters "2".
		btn0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[0]);
				// 随机键盘输入放入到输入框中
				input(keyText);

			}
		});
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[1]);
				input(keyText);

			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[2]);
				input(keyText);

			}
		});
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[3]);
				input(keyText);
			}
		});
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[4]);
				input(keyText);

			}
		});
		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[5]);
				input(keyText);

			}
		});
		btn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[6]);
				input(keyText);

			}
		});
		btn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[7]);
				input(keyText);

			}
		});
		btn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[8]);
				input(keyText);

			}
		});
		btn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String keyText = String.valueOf(randomKeys[9]);
				input(keyText);

			}
		});
		// Delete first steps flag back, then removes the digit at that index, which is the last
		// one because flag equals the list size; with three digits flag goes from 3 to 2 and the
		// third digit is removed. On an empty field flag stays 0 and remove(0) throws
		// IndexOutOfBoundsException, which the catch swallows, so nothing changes.
		btn_dell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (flag > 0) {
						flag--;
					}

					if (inputFlag == 1) {

						data.remove(flag);
						String password = "";

						for (int i = 0; i < data.size(); i++) {
							password += data.get(i);
						}

						oldPin.setText(password);
						setIndex(oldPin);
					} else if (inputFlag == 2) {

						dataTwo.remove(flag);
						String password = "";

						for (int i = 0; i < dataTwo.size(); i++) {
							password += dataTwo.get(i);
						}

						newPin.setText(password);
						setIndex(newPin);
					} else {
						dataThree.remove(flag);
						String password = "";

						for (int i = 0; i < dataThree.size(); i++) {
							password += dataThree.get(i);
						}

						newPintoo.setText(password);
						setIndex(newPintoo);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This key only hides the keypad; it does not validate or submit anything.
		btn_conf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				keyboardRL.setVisibility(View.GONE);
			}
		});

	}

	// 代码生成布局
	private void generateContextView() {

		// mian布局
		mainRL = new RelativeLayout(this);
		// Builds the whole view tree in code: a full-screen RelativeLayout holding a vertical
		// content column (title bar, three label and field pairs, confirm button) and, added after
		// it, the keypad container, then installs the tree with setContentView at the end.
		RelativeLayout.LayoutParams mainRLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainRL.setLayoutParams(mainRLParams);
		mainRL.setBackgroundColor(Color.parseColor("#f9f9f9"));

		// 内容布局
		contentLL = new LinearLayout(this);
		contentLL.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams contentLLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLL.setLayoutParams(contentLLParams);

		// title布局
		commonLL = LayoutUtil.getCommonTitleLayout(this, "修改密码",
				Variables.toneVal);
		// exitButton gets its click listener in onCreate, so it has to be assigned here before
		// that runs.
		exitButton = LayoutUtil.getCommonButtonFinish(this, "修改密码",
				Variables.toneVal);
		contentLL.addView(commonLL);

		tvOldPinTitle = new TextView(this);
		tvOldPinTitle.setText("请输入原密码");
		tvOldPinTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvOldPinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams tvOldPinTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvOldPinTitleParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20), 0);
		tvOldPinTitle.setLayoutParams(tvOldPinTitleParams);
		contentLL.addView(tvOldPinTitle);

		oldPin = new EditText(this);
		oldPin.setHint("密码为6位数字组合");
		oldPin.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		oldPin.setHintTextColor(Color.parseColor("#959BB4"));
		oldPin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The numeric password type masks the digits, and LengthFilter(6) caps the text at six
		// characters, matching the six-digit limit that input() applies through flag.
		oldPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		oldPin.setPadding(10, 0, 0, 0);
		oldPin.setFilters(new InputFilter[] { new LengthFilter(6) });
		// One GradientDrawable instance is set as the background of all three fields.
		GradientDrawable gd = LayoutUtil.getEditShape(this);
		oldPin.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams oldPinParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this,
						50));
		oldPinParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20), 0);
		oldPin.setLayoutParams(oldPinParams);
		contentLL.addView(oldPin);

		tvNewPinTitle = new TextView(this);
		tvNewPinTitle.setText("设置新密码");
		tvNewPinTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvNewPinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// tvOldPinTitleParams is reused by all three labels, so changing its margins changes every
		// label.
		tvNewPinTitle.setLayoutParams(tvOldPinTitleParams);
		contentLL.addView(tvNewPinTitle);

		newPin = new EditText(this);
		newPin.setHint("密码为6位数字组合");
		newPin.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		newPin.setHintTextColor(Color.parseColor("#959BB4"));
		newPin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		newPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		newPin.setPadding(10, 0, 0, 0);
		newPin.setFilters(new InputFilter[] { new LengthFilter(6) });
		newPin.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams newPinParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this,
						50));
		newPinParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 16), LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 6));
		newPin.setLayoutParams(newPinParams);
		newPin.setFocusable(true);
		contentLL.addView(newPin);

		tvNewPinTooTitle = new TextView(this);
		tvNewPinTooTitle.setText("再次确认新密码");
		tvNewPinTooTitle
				.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvNewPinTooTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvNewPinTooTitle.setLayoutParams(tvOldPinTitleParams);
		contentLL.addView(tvNewPinTooTitle);

		newPintoo = new EditText(this);
		newPintoo.setHint("密码为6位数字组合");
		newPintoo.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		newPintoo.setHintTextColor(Color.parseColor("#959BB4"));
		newPintoo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		newPintoo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		newPintoo.setPadding(10, 0, 0, 0);
		newPintoo.setFilters(new InputFilter[] { new LengthFilter(6) });
		newPintoo.setBackgroundDrawable(gd);
		// newPintoo reuses newPinParams, so both new-PIN fields share the 16dp top and 6dp bottom
		// margins.
		newPintoo.setLayoutParams(newPinParams);
		newPintoo.setFocusable(true);
		contentLL.addView(newPintoo);

		button = new Button(this);
		button.setText("确认");
		button.setTextColor(Color.parseColor("#ffffff"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this,
				Variables.toneVal));
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20), 0);
		button.setLayoutParams(buttonParams);

		contentLL.addView(button);

		mainRL.addView(contentLL);

		// 加入键盘布局
		keyboardRL = new RelativeLayout(this);
		RelativeLayout.LayoutParams keyboardRLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		keyboardRL.setLayoutParams(keyboardRLParams);
		// Hidden until a field is touched; btn_conf hides it again.
		keyboardRL.setVisibility(View.GONE);

		keyboardLL = new LinearLayout(this);
		RelativeLayout.LayoutParams keyboardLLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_BOTTOM keeps the keys at the bottom of keyboardRL, which is added to mainRL
		// after contentLL and so is drawn over the content.
		keyboardLLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboardLL.setLayoutParams(keyboardLLParams);
		keyboardLL.setOrientation(LinearLayout.VERTICAL);

		tvKeyboard = new TextView(this);
		tvKeyboard.setText("安全键盘");
		tvKeyboard.setBackgroundColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams tvKeyboardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvKeyboardParams.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), 0);
		tvKeyboard.setLayoutParams(tvKeyboardParams);
		tvKeyboard.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tvKeyboard.setPadding(0, LayoutUtil.dip2px(this, 4), 0,
				LayoutUtil.dip2px(this, 4));
		keyboardLL.addView(tvKeyboard);

		subKeyboardLL1 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subKeyboardLL1Params.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), 0);
		subKeyboardLL1.setLayoutParams(subKeyboardLL1Params);
		subKeyboardLL1.setOrientation(LinearLayout.HORIZONTAL);

		btn1 = new Button(this);
		LinearLayout.LayoutParams btn1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this,
						50));
		// btn1Params with weight 1 is shared by every key, so each key in a row gets an equal
		// share of the row width.
		btn1Params.weight = 1;
		btn1.setLayoutParams(btn1Params);
		btn1.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		// These labels are placeholders; updateKeyBoard overwrites the text of every digit key
		// right after the layout is built.
		btn1.setText("1");
		btn1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn1.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL1.addView(btn1);

		btn2 = new Button(this);
		btn2.setLayoutParams(btn1Params);
		btn2.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn2.setText("2");
		btn2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn2.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL1.addView(btn2);

		btn3 = new Button(this);
		btn3.setLayoutParams(btn1Params);
		btn3.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn3.setText("3");
		btn3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn3.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL1.addView(btn3);

		keyboardLL.addView(subKeyboardLL1);

		subKeyboardLL2 = new LinearLayout(this);
		subKeyboardLL2.setLayoutParams(subKeyboardLL1Params);
		subKeyboardLL2.setOrientation(LinearLayout.HORIZONTAL);

		btn4 = new Button(this);
		btn4.setLayoutParams(btn1Params);
		btn4.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn4.setText("4");
		btn4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn4.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL2.addView(btn4);

		btn5 = new Button(this);
		btn5.setLayoutParams(btn1Params);
		btn5.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn5.setText("5");
		btn5.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn5.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL2.addView(btn5);

		btn6 = new Button(this);
		btn6.setLayoutParams(btn1Params);
		btn6.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn6.setText("6");
		btn6.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn6.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL2.addView(btn6);

		keyboardLL.addView(subKeyboardLL2);

		subKeyboardLL3 = new LinearLayout(this);
		subKeyboardLL3.setLayoutParams(subKeyboardLL1Params);
		subKeyboardLL3.setOrientation(LinearLayout.HORIZONTAL);

		btn7 = new Button(this);
		btn7.setLayoutParams(btn1Params);
		btn7.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn7.setText("7");
		btn7.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn7.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL3.addView(btn7);

		btn8 = new Button(this);
		btn8.setLayoutParams(btn1Params);
		btn8.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn8.setText("8");
		btn8.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn8.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL3.addView(btn8);

		btn9 = new Button(this);
		btn9.setLayoutParams(btn1Params);
		btn9.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn9.setText("9");
		btn9.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn9.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL3.addView(btn9);

		keyboardLL.addView(subKeyboardLL3);

		subKeyboardLL4 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL4Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subKeyboardLL4Params.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), LayoutUtil.dip2px(this, 3));
		subKeyboardLL4.setLayoutParams(subKeyboardLL4Params);
		subKeyboardLL4.setOrientation(LinearLayout.HORIZONTAL);

		// The bottom row is hide-keypad, the btn0 digit key, then delete; the two outer keys show
		// images and no text.
		btn_conf = new Button(this);
		btn_conf.setLayoutParams(btn1Params);
		BitmapDrawable bdConf = LayoutUtil.getBitMapDrawable(this, "close_kong");
		btn_conf.setBackgroundDrawable(bdConf);
		btn_conf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL4.addView(btn_conf);

		btn0 = new Button(this);
		btn0.setLayoutParams(btn1Params);
		btn0.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn0.setText("0");
		btn0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn0.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL4.addView(btn0);

		btn_dell = new Button(this);
		btn_dell.setLayoutParams(btn1Params);

		BitmapDrawable bdDel = LayoutUtil.getBitMapDrawable(this, "close_pay");
		btn_dell.setBackgroundDrawable(bdDel);
		btn_dell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		btn_dell.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn_dell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		subKeyboardLL4.addView(btn_dell);

		keyboardLL.addView(subKeyboardLL4);

		keyboardRL.addView(keyboardLL);
		mainRL.addView(keyboardRL);
		setContentView(mainRL);

	}

	// 更新键盘数字
	private void updateKeyBoard() {

		// Relabels the ten digit keys from a fresh permutation; randomKeys must keep this order
		// afterwards, because the click handlers read each key's digit from it by index.
		randomKeys = getRandomNum();
		btn0.setText(String.valueOf(randomKeys[0]));
		btn1.setText(String.valueOf(randomKeys[1]));
		btn2.setText(String.valueOf(randomKeys[2]));
		btn3.setText(String.valueOf(randomKeys[3]));
		btn4.setText(String.valueOf(randomKeys[4]));
		btn5.setText(String.valueOf(randomKeys[5]));
		btn6.setText(String.valueOf(randomKeys[6]));
		btn7.setText(String.valueOf(randomKeys[7]));
		btn8.setText(String.valueOf(randomKeys[8]));
		btn9.setText(String.valueOf(randomKeys[9]));

	}

	/**
	 * Appends one digit to the field chosen by inputFlag, rebuilds that field's text from its
	 * whole list and moves the cursor to the end. flag counts the digits of the current field, so
	 * once it reaches 6 further presses are ignored until delete lowers it or a touch on another
	 * field resyncs it.
	 */
	public void input(String keytext) {
		if (flag < 6) {
			if (inputFlag == 1) {
				LogHelper.e("----inputFlag-->", String.valueOf(inputFlag));

				data.add(keytext);
				String password = "";

				for (int i = 0; i < data.size(); i++) {
					password += data.get(i);
				}

				oldPin.setText(password);

				setIndex(oldPin);
			} else if (inputFlag == 2) {

				LogHelper.e("----inputFlag-->", String.valueOf(inputFlag));
				dataTwo.add(keytext);

				String password = "";

				for (int i = 0; i < dataTwo.size(); i++) {
					password += dataTwo.get(i);
				}
				newPin.setText(password);

				setIndex(newPin);
			} else {
				LogHelper.e("----inputFlag-->", String.valueOf(inputFlag));
				dataThree.add(keytext);

				String password = "";

				for (int i = 0; i < dataThree.size(); i++) {
					password += dataThree.get(i);
				}
				newPintoo.setText(password);

				setIndex(newPintoo);
			}

			flag++;
		}

	}

	// 控制光标放在最后
	public void setIndex(EditText text) {

		// Editable extends Spannable, so the cast always succeeds; setting the selection at the
		// text length puts the cursor after the last digit once setText has replaced the text.
		Editable etext = text.getText();
		Selection.setSelection((Spannable) etext, etext.length());

	}

	// 生成0-9不重复的随机数组
	private int[] getRandomNum(){
		// Fills ten slots with a permutation of 0-9. Unfilled slots already hold 0, so a drawn 0
		// always matches one: the first 0 drawn ends the loop through repeat = false and leaves
		// its slot at 0, and any later 0 is redrawn. A nonzero draw is kept only if no filled slot
		// holds it. Example: draws 4, 4, 0, 9 give data[0]=4, a redraw, data[1]=0, data[2]=9.
		Random random=new Random();
		int[] data=new int[10];
		boolean nonrepeat = true;
		boolean zeroflag = true;

	   for (int i = 0;i < 10;i++){
	      boolean repeat = true;
	      while (repeat){
	        int x = random.nextInt(10);
	        if(x==0&&zeroflag)
	        {
	        	zeroflag=false;
	        	repeat = false;
	        }
	         for(int y:data)
	         {
	            if(x==y)
	            {
	                nonrepeat = false;
	                break;
	            }
	            else
	            {
	                nonrepeat = true;
	            }
	         }
	         // The scan stops at the first match, so nonrepeat is true only when no slot equals x.
	         if(nonrepeat)
	         {
	            data[i] = x;
	            break;
	         }
	      }

		}

		return data;
	}

	/**
	 * 禁用系统软键盘
	 */
	public void cancelKeyBord(EditText mEditText) {
		// On API 10 and below TYPE_NULL keeps the system keyboard away. On newer versions the
		// window is told to keep the soft keyboard hidden and setShowSoftInputOnFocus(false) is
		// called by reflection; getMethod finds only public methods, and if the lookup or call
		// fails the error is printed and only the window mode remains in effect.
		if (Build.VERSION.SDK_INT <= 10) {
			mEditText.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				@SuppressWarnings("rawtypes")
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(false);
				setSoftInputShownOnFocus.invoke(mEditText, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	// 返回键处理，拦截手机返回键、home键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back or home on its first press (repeat count 0) reports -30 or -31 like the exit button
		// and clears needAlarm, so the pause that follows does not start the alarm; any other key
		// sets needAlarm back to true. The key is still passed to super, so back keeps its normal
		// effect.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {

			if (1 == whetherInputFlag) {
				// 用户取消
				CommonResultVo commonResultVo = new CommonResultVo();
				commonResultVo.setResultCode("-30");
				commonResultVo.setResultDesc("用户取消操作");
				getCertVo.GetCertSynCallBack(commonResultVo);
			} else {
				// 修改密码失败
				CommonResultVo commonResultVo = new CommonResultVo();
				commonResultVo.setResultCode("-31");
				commonResultVo.setResultDesc("修改密码失败");
				getCertVo.GetCertSynCallBack(commonResultVo);
			}
			needAlarm = false;

		} else {
			needAlarm = true;
		}

		return super.onKeyDown(keyCode, event);

	}

	// 供给上层SDK封装类接口回调
	public static void setOnClickListenerCallBack(GetCertVo getCertVo) {
		// Stores the callback in a static field shared by every instance; the exit button, the
		// back key and a modifyPin confirm call it directly, so it has to be set before any of
		// them is used.
		ChangePassWActivity.getCertVo = getCertVo;
	}

	@Override
	protected void onPause() {
		// needAlarm is true unless the last key was back or home, so finishing from the exit or
		// confirm button also starts AlarmService with the package name and a notice that the
		// change-password screen was left.
		if (needAlarm) {
			// 这个界面消失 发出提示
			Intent intent = new Intent(ChangePassWActivity.this,
					AlarmService.class);
			String packageName = ChangePassWActivity.this.getPackageName();
			intent.putExtra("packageName", packageName);
			intent.putExtra("tip", "您离开了修改密码界面");
			ChangePassWActivity.this.startService(intent);
		}
		super.onPause();
	}

}
