/*
 * Drives email account flows against the passport SDK: sending a verification code, checking a
 * code for a ticket, quick login with a code, and registration. registerAccount chains quickLogin
 * and then a Retrofit sign-up call, so the sign-up request is only made after the quick-login
 * endpoint accepts the emailed code. Each entry point checks its input, reports events through
 * AccountEventReporter, and turns passport or server failures into GSDKError values for the
 * caller's ICallback. sendEmailCode and registerAccount store the activity in
 * BdTuringVerifier.currentActivity before their network call, and sendEmailCode clears it again in
 * both of its callback branches.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.common.utility.StringUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.EmailCheckCodeResult
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

object EmailLoginManager {

	private const val LOG_TAG = "gsdk_account_email_login_manager"

	/**
	 * Scene ids accepted by sendEmailCode; the same value is forwarded as the reported scene,
	 * while the code type sent to the server is chosen from it.
	 */
	const val SCENE_LOGIN = 1
	const val SCENE_REGISTER = 2
	const val SCENE_RESET_PASSWORD = 3
	const val SCENE_BIND = 4

	/**
	 * Code type sent for the login and register scenes; the reset-password and bind scenes send
	 * BIZ_TYPE_ACCOUNT instead.
	 */
	private const val CODE_TYPE_LOGIN = 16
	const val BIZ_TYPE_ACCOUNT = 21

	var accountApi: com.bytedance.sdk.account.api.MobileApi? = com.bytedance.sdk.account.impl.MobileApiImpl.instance()

	/**
	 * Both verification-code calls go through this nullable field; when it is null, sendEmailCode
	 * and checkEmailCode make no request and never invoke their callback.
	 */
	var mobileApi: com.bytedance.sdk.account.EmailAuthApi? = com.bytedance.sdk.account.EmailAuthApiImpl.instance()

	/**
	 * Maps sceneId to a code type, rejects a null or unknown scene and an empty email, then asks
	 * the passport SDK to email a code. The callback gets GSDKError(0, "success") only when the
	 * SDK reports success with error 0.
	 */
	fun sendEmailCode(activity: Activity?, email: String?,
		sceneId: Int?, callback: ICallback<GSDKError>?) {
		LoginLogger.d(LOG_TAG, "getEmailCode start")
		val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
		val context = mainInternalService?.getAppContext()
		// Example: sceneId 3 gives codeType 21 and scene 3, while sceneId 1 gives codeType 16 and
		// scene 1.
		var codeType: Int
		var scene: Int
		when (sceneId) {
			SCENE_LOGIN -> {
				codeType = CODE_TYPE_LOGIN
				scene = SCENE_LOGIN
			}
			SCENE_REGISTER -> {
				codeType = CODE_TYPE_LOGIN
				scene = SCENE_REGISTER
			}
			SCENE_RESET_PASSWORD -> {
				codeType = BIZ_TYPE_ACCOUNT
				scene = SCENE_RESET_PASSWORD
			}
			SCENE_BIND -> {
				codeType = BIZ_TYPE_ACCOUNT
				scene = SCENE_BIND
			}
			else -> {
				callback?.onFailed(GSDKError(-105999,
					context?.resources?.getString(R.string.gsdk_incorrect_parameter)))
				return
			}
		}

		// The empty-email attempt is still reported, with the second flag true, before failing
		// with -105063.
		if (email.isNullOrEmpty()) {
			val errorMsg = context?.resources?.getString(R.string.gsdk_account_empty_of_email)
			AccountEventReporter.sendCodeRequest(scene, true, LoginPlatformUtil.getPlatformNameByUserType(17))

			val accountErrorHandleService =
				ModuleManager.getService(IAccountErrorHandleService::class.java)
			val gsdkError = accountErrorHandleService?.convertError(-105063, errorMsg)

			callback?.onFailed(gsdkError)
			return
		}

		AccountEventReporter.sendCodeRequest(scene, false, LoginPlatformUtil.getPlatformNameByUserType(17))
		// Stored before the request and reset to null in both callbacks below, so it is set only
		// while this send is in flight.
		BdTuringVerifier.currentActivity = activity
		// Only the email and codeType vary between calls; the remaining arguments are always null
		// or 0.
		mobileApi?.emailSendCode(email, null, null,
			codeType, 0, null, null, object : com.bytedance.sdk.account.mobile.thread.call.EmailSendCodeCallback() {
			override fun onError(
				response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.EmailSendCodeResult>?,
				code: Int) {
				LoginLogger.d(LOG_TAG, "emailSendCode onError,code:$code, msg = ${response?.errorMsg}")
				BdTuringVerifier.currentActivity = null

				val errorHandleService =
					ModuleManager.getService(ITTAccountErrorHandleService::class.java)
				val gsdkError: GSDKError? = errorHandleService?.convertPassportError(response)

				AccountEventReporter.sendCodeFail(gsdkError, scene, "email")
				callback?.onFailed(gsdkError)
			}

			override fun onSuccess(
				response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.EmailSendCodeResult>?) {
				LoginLogger.d(LOG_TAG, "emailSendCode onSuccess,code:${response?.success}")
				BdTuringVerifier.currentActivity = null
				// The onSuccess callback alone is not enough: both the success flag and error 0
				// are required, and anything else goes through the same passport-error conversion
				// as onError.
				if (response?.success == true && response.error == 0) {
					AccountEventReporter.sendCodeSuccess(scene, LoginPlatformUtil.getPlatformNameByUserType(17))
					LoginLogger.d(LOG_TAG, "emailSendCode onSuccess")
					callback?.onSuccess(GSDKError(0, "success"))
				} else {
					val errorHandleService =
						ModuleManager.getService(ITTAccountErrorHandleService::class.java)
					val gsdkError: GSDKError? = errorHandleService?.convertPassportError(response)

					AccountEventReporter.sendCodeFail(gsdkError, scene, "email")

					LoginLogger.d(LOG_TAG, "emailSendCode fail, code:" + response?.error +
						",msg:" + response?.mDetailErrorMsg)
					callback?.onFailed(gsdkError)
				}
			}
		})
	}

	/**
	 * Verifies an emailed code for the given scene and returns the server ticket inside
	 * EmailCheckCodeResult. Unlike sendEmailCode, sceneId is passed through without validation and
	 * no events are reported.
	 */
	fun checkEmailCode(email: String?, emailCode: String?, sceneId: Int,
		callback: ICallback<EmailCheckCodeResult>?) {
		mobileApi?.emailCheckCode(email, emailCode, sceneId, null, null,
			object : com.bytedance.sdk.account.api.callback.CheckCodeCallback() {
				override fun onSuccess(response: com.bytedance.sdk.account.api.call.BaseApiResponse?) {
					// The cast expects the SDK to deliver a CheckCodeResponse; any other
					// BaseApiResponse subtype would raise ClassCastException here.
					handleEmailCheckResponse(response as com.bytedance.sdk.account.api.response.CheckCodeResponse?)
				}

				override fun onError(response: com.bytedance.sdk.account.api.call.BaseApiResponse?, errorCode: Int) {
					handleEmailCheckError(response as com.bytedance.sdk.account.api.response.CheckCodeResponse?, errorCode)
				}

				private fun handleEmailCheckResponse(response: com.bytedance.sdk.account.api.response.CheckCodeResponse?) {
					val checkCodeResult: EmailCheckCodeResult?
					if (response == null || !response.success || response.error != 0) {
						val errorHandleService =
							ModuleManager.getService(ITTAccountErrorHandleService::class.java)
						val gsdkError: GSDKError? = errorHandleService?.convertPassportError(response)

						checkCodeResult =
							EmailCheckCodeResult(gsdkError = gsdkError)

						callback?.onFailed(checkCodeResult)
					} else {
						checkCodeResult =
							EmailCheckCodeResult(response.ticket,
								GSDKError(0, "success"))
						callback?.onSuccess(checkCodeResult)
					}
				}

				private fun handleEmailCheckError(response: com.bytedance.sdk.account.api.response.CheckCodeResponse?,
					errorCode: Int) {
					val errorHandleService =
						ModuleManager.getService(ITTAccountErrorHandleService::class.java)
					val gsdkError: GSDKError? = errorHandleService?.convertPassportError(response)

					val checkCodeResult =
						EmailCheckCodeResult(gsdkError = gsdkError)

					callback?.onFailed(checkCodeResult)
				}
			}
		)
	}

	/**
	 * Registers an email account in two stages: quickLogin validates the emailed code, and only on
	 * its success is a sign-up request with user type 17 and the plain password sent through
	 * Retrofit. The caller's callback succeeds only after the sign-up body reports success.
	 */
	fun registerAccount(activity: Activity?, email: String?, emailCode: String?, password: String?,
		callback: ICallback<GSDKError>?) {
		LoginLogger.d(LOG_TAG, "registerAccountWithUserType start")
		// The !! means a missing IMainInternalService throws NullPointerException before any
		// validation or callback.
		val context = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()

		if (email.isNullOrEmpty() || emailCode.isNullOrEmpty() || password.isNullOrEmpty()) {
			// Fields are checked in order, so if both email and password are empty the message
			// names the email.
			val errorMessage = when {
				email.isNullOrEmpty() ->
					context.resources.getString(R.string.gsdk_account_empty_of_account)
				emailCode.isNullOrEmpty() ->
					context.resources.getString(R.string.gsdk_account_empty_of_verification_code)
				else ->
					context.resources.getString(R.string.gsdk_account_empty_of_password)
			}
			AccountEventReporter.registerRequest(1, true)
			val accountErrorHandleService =
				ModuleManager.getService(IAccountErrorHandleService::class.java)
			val gsdkError: GSDKError? = accountErrorHandleService?.convertError(-105063, errorMessage)

			callback?.onFailed(gsdkError)
			return
		}
		BdTuringVerifier.currentActivity = activity
		AccountEventReporter.registerRequest(1, false)
		quickLogin(email, emailCode, object : ICallback<TTUserInfoResult?> {
			override fun onSuccess(result: TTUserInfoResult?) {
                signUp(result)
			}

			override fun onFailed(result: TTUserInfoResult?) {
                handleSignUpFailure(result)
			}

            // Runs only after quickLogin accepted the code; the request body is built from the
            // outer email and password.
            private fun signUp(result: TTUserInfoResult?) {
                AccountEventReporter.registerCheckCodeSuccess(1)
                val signupRequestParamsMap: MutableMap<String?, Any?> = HashMap()
                // 账号类型
                signupRequestParamsMap["user_type"] = 17
                // 明文密码
                signupRequestParamsMap["password"] = password
                // 用户名
                signupRequestParamsMap["account"] = email

                val service =
                    ModuleManager.getService(IRetrofitService::class.java)
                var call: Call<BaseResponse>? = null
                val accountApi = service?.createAccountBsdkRetrofit()?.create<AccountApi>(
                    AccountApi::class.java)
                // The privatization-host setting selects the "v3" path segment instead of "sdk";
                // in either case a null AccountApi leaves call null.
                if (ModuleManager.getService(IRetrofitService::class.java)?.useAccountPrivatizationHost() == true) {
                    if (accountApi != null) {
                        call = accountApi.accountSignUp("v3", true, signupRequestParamsMap)
                    }
                } else if (accountApi != null) {
                    call = accountApi.accountSignUp("sdk", true, signupRequestParamsMap)
                }
                AccountEventReporter.signUpRequest()
                // When call is null nothing is enqueued and the callback is not invoked, although
                // signUpRequest has already been reported.
                if (call != null) {
                    call.enqueue(object : Callback<BaseResponse> {
                        override fun onResponse(call: Call<BaseResponse>?,
                            response: SsResponse<BaseResponse>?) {
                            // Success needs both an HTTP success and a body whose isSuccess is
                            // true; an HTTP error or a missing body falls to the else branch.
                            if (response != null && response.isSuccessful &&
                                response.body() != null && response.body()!!.isSuccess
                            ) {
                                AccountEventReporter.signUpSuccess()
                                callback?.onSuccess(GSDKError(0, "success"))
                            } else {
                                // Example: a null body gives server code -104999 and an empty
                                // message; ServerErrorCodeMapping converts that into the public
                                // code while -104999 stays as the extra code.
                                val errorCode = response?.body()?.code ?: -104999
                                val gsdkErrorCode = ServerErrorCodeMapping.convertServerErrorCode(errorCode)
                                val message = response?.body()?.message ?: ""
                                AccountEventReporter.signUpFail(errorCode, message)
                                LoginLogger.d(LOG_TAG,
                                    "registerAccountWithUserType bsdk fail, extraErrorCode=$errorCode,errorMsg = $message")
                                callback?.onFailed(GSDKError(gsdkErrorCode, message, errorCode, message))
                            }
                        }

                        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                            // Transport failures are built into a GSDKError from the throwable; if
                            // the service or its network error is missing, -3000 is reported and
                            // the callback gets null.
                            val networkError =
                                ModuleManager.getService(IAccountErrorHandleService::class.java)
                                    ?.getNetworkError()
                            val gsdkError: GSDKError? =
                                networkError?.createGSDKError(t)
                            LoginLogger.d(LOG_TAG,
                                "registerAccountWithUserType bsdk fail, extraErrorCode=${gsdkError?.extraErrorCode},errorMsg = ${gsdkError?.extraErrorMessage}")
                            AccountEventReporter.signUpFail(gsdkError?.extraErrorCode
                                ?: -3000, gsdkError?.extraErrorMessage)
                            callback?.onFailed(gsdkError)
                        }
                    })
                }
            }

            // The quick-login error reaches the caller unchanged; -100999 is only the reported
            // fallback when no error is attached.
            private fun handleSignUpFailure(result: TTUserInfoResult?) {
                var errorCode = result?.gsdkError?.extraErrorCode ?: -100999
                val message = result?.gsdkError?.extraErrorMessage
                AccountEventReporter.registerCheckCodeFail(errorCode, message, 1)
                callback?.onFailed(result?.gsdkError)
            }
        })
	}

	/**
	 * Posts the email and code, each passed through StringUtils.encryptWithXor, to the passport
	 * quick-login path and converts the returned user info into a TTUserInfoResult through
	 * TTAccountLoginManager. registerAccount uses its success as proof that the emailed code is
	 * valid.
	 */
	fun quickLogin(email: String?, emailCode: String?,
		callback: ICallback<TTUserInfoResult?>?) {
		val params = mapOf(
			"email_logic_type" to "0",
			"mix_mode" to "1",
			"email" to StringUtils.encryptWithXor(email),
			"code" to StringUtils.encryptWithXor(emailCode)
		)

		com.bytedance.sdk.account.impl.CommonRequestApi.instance()
			.doCommonPostRequestPath("/passport/email/quick_login/",
				params, object : com.bytedance.sdk.account.api.call.BaseApiCallback<com.bytedance.sdk.account.api.response.CommonApiResponse>() {
					override fun onResponse(response: com.bytedance.sdk.account.api.response.CommonApiResponse?) {
						handleQuickLoginResponse(response)
					}

					private fun handleQuickLoginResponse(response: com.bytedance.sdk.account.api.response.CommonApiResponse?) {
						// On failure the raw server error is kept as the extra code and mapped
						// through I18nErrorCodeManager for the public code; a null response uses
						// -100999, and a null callback skips building the result.
						if (response != null && response.success && response.error == 0) {
							val tmpInfo =
								TTAccountLoginManager.getInstance().convertUserInfo(response.userInfo)
							val result = TTUserInfoResult()
							result.gsdkError = GSDKError(0, "success")
							result.data = TTAccountLoginManager.getInstance().toTTUserInfo(tmpInfo)
							callback?.onSuccess(result)
						} else {
							if (callback != null) {
								val result = TTUserInfoResult()
								val code = response?.error ?: -100999
								result.gsdkError = GSDKError(
									I18nErrorCodeManager.mapAccountErrorCode(code), response?.errorMsg, code,
									response?.mDetailErrorMsg)
								callback.onFailed(result)
							}
						}
					}
				})
	}
}
