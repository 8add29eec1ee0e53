package gsdk.impl.webview.DEFAULT

/**
 * Bridge object the web page fragment registers with each of its web views, next to the browser
 * and title bridges; it declares no page actions of its own.
 */
class SmsCodeSender
