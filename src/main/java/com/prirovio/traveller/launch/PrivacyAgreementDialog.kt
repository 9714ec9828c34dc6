/*
 * A privacy-agreement dialog that cannot be cancelled shows HTML text with two links and reports
 * the user's decision through a Boolean callback. The companion show() reuses any instance already
 * registered under TAG, attaches the callback and shows the dialog; either button reports its
 * choice and then dismisses.
 */
package com.prirovio.traveller.launch

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prirovio.traveller.databinding.DialogRegHtmlBinding

class PrivacyAgreementDialog: DialogFragment() {

    /**
     * Stays null until setClickCallback runs, and while it is null the buttons only dismiss the
     * dialog.
     */
    private var confirmCallback: ((Boolean)->Unit)? = null

    fun setClickCallback(confirmCallback: (Boolean)->Unit){
        this.confirmCallback = confirmCallback
    }

    private lateinit var mBinding: DialogRegHtmlBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        mBinding = DialogRegHtmlBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blocking back-press and outside-touch cancelling leaves the two buttons as the only way
        // to close the dialog.
        dialog?.also {
            isCancelable = false
            it.setCanceledOnTouchOutside(false)
        }
        // The text is built as HTML so that the anchor tags appended below become clickable spans
        // once Html.fromHtml parses them.
        var privacyContent = "我们非常重视您的个人信息和隐私，为了更好的保障您的个人权益，在使用本产品前，请您谨慎阅读《用户服务协议》《隐私政策》的各项条款，为了帮助您快速了解我们提供的产品和服务，以及如何收集信息，特向您说明：\n"
        privacyContent += "1）我们将为您提供订购车辆、定位和导航、代驾、道路救援、即时通讯、网络社区、车辆远控、网上购物等服务，我们将收集、使用您的相关必要个人信息。\n"
        privacyContent += "2）您可以查询、更正、删除您授权的个人信息，我们也为您提供注销账号的渠道。\n"
        privacyContent += "3）我们采取多方位的安全保护措施以确保您的个人信息安全，除非经过您同意或者相关法律规定，我们不会和第三方共享您的个人信息；\n"
        privacyContent += "请您在使用我们的产品和服务前，认真阅读"
        privacyContent += " <a href='https://static.vendor.example/app-fe/consumer-fe/app-agreement/user.html'>《用户服务协议》</a>"
        privacyContent += " <a href='https://static.vendor.example/app-fe/consumer-fe/app-agreement/secret.html'>《隐私政策》</a>"
        privacyContent += "，并确认是否同意。如您同意以上内容，请点击“同意”开始使用我们的产品和服务。"

        mBinding.dialogTitle.text = "用户隐私政策"
        // Without LinkMovementMethod the link spans would still display but would not respond to
        // taps.
        mBinding.dialogContent.movementMethod= LinkMovementMethod.getInstance();//设置超链接可以点击
        mBinding.dialogContent.text = Html.fromHtml(privacyContent);
        mBinding.dialogBtn1.text = "不同意"
        mBinding.dialogBtn1.setOnClickListener {
            confirmCallback?.invoke(false)
            dismiss()
        }
        mBinding.dialogBtn2.text = "同意"
        mBinding.dialogBtn2.setOnClickListener {
            confirmCallback?.invoke(true)
            dismiss()
        }
    }

    companion object {
        const val TAG = "PrivacyAgreementDialog"
        fun show(fm: FragmentManager, clickCallback: (Boolean) -> Unit) {
            val fragment: PrivacyAgreementDialog =
                when (val f = fm.findFragmentByTag(TAG)) {
                    is PrivacyAgreementDialog -> f
                    else -> PrivacyAgreementDialog()
                }
            // An instance found under TAG that is already added is left as it is, so its earlier
            // callback stays in place.
            if (fragment.isAdded) return
            // The callback is set before show() so it is in place when the buttons are wired in
            // onViewCreated.
            fragment.setClickCallback(clickCallback)
            fragment.show(fm, TAG)
        }
    }
}
