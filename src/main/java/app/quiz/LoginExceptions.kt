package app.quiz

/** Login refused during the cool-down after an account deletion. */
class AccountBlockedException(val remainingDays: Int) : Exception("账号已注销，${remainingDays} 天后可重新登录")

class AuthCancelledException : Exception("已取消微信授权")

class WeChatNotInstalledException : Exception("未安装微信，请安装后重试")
