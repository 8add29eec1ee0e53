package com.jalrofen.together;

// String resource ID constants.
public final class R$string {
    /**
     * These are static final int fields with constant values, so the Java compiler copies each
     * value into every class that reads it. A changed ID reaches those classes only after they are
     * recompiled as well. The values here rise by exactly one per field, in the order listed.
     * Adding or removing a string shifts every later value, so callers should use the field and
     * never store or compare the raw number across builds.
     */
    public static final int str_insetting_generalBgm=0x7f1205a2;
    public static final int str_insetting_interaction=0x7f1205a3;
    public static final int str_insetting_mic=0x7f1205a4;
    public static final int str_insetting_micVolume=0x7f1205a5;
    public static final int str_insetting_noShowFriendsPortal=0x7f1205a6;
    public static final int str_insetting_optionsAutoadjust=0x7f1205a7;
    public static final int str_insetting_optionsCustomize=0x7f1205a8;
    public static final int str_insetting_optionsHigh=0x7f1205a9;
    public static final int str_insetting_optionsLow=0x7f1205aa;
    public static final int str_insetting_optionsMiddle=0x7f1205ab;
    public static final int str_insetting_optionsRecommend=0x7f1205ac;
    public static final int str_insetting_optionsTurnoff=0x7f1205ad;
    public static final int str_insetting_optionsTurnon=0x7f1205ae;
    public static final int str_insetting_other=0x7f1205af;
    public static final int str_insetting_playerVolume=0x7f1205b0;
    public static final int str_insetting_postEffect=0x7f1205b1;
    public static final int str_insetting_pressureHigher=0x7f1205b2;
    public static final int str_insetting_pressureSeverely=0x7f1205b3;
    public static final int str_insetting_pressureSmooth=0x7f1205b4;
    public static final int str_insetting_shadowQuality=0x7f1205b5;
    public static final int str_insetting_showAvatarSpecial=0x7f1205b6;
    public static final int str_insetting_showNameplate=0x7f1205b7;
    public static final int str_insetting_systemSound=0x7f1205b8;
    public static final int str_insetting_urlWinText=0x7f1205b9;
    public static final int str_insetting_userSpeak=0x7f1205ba;
    public static final int str_launch_PerformanceInterception=0x7f1205bb;
    public static final int str_launch_contact=0x7f1205bc;
    public static final int str_launch_contactEnter=0x7f1205bd;
    public static final int str_launch_tipTitle=0x7f1205be;
    public static final int str_loading_loadingStage1Text=0x7f1205bf;
    public static final int str_loading_loadingStage2Text1=0x7f1205c0;
    public static final int str_loading_loadingStage2Text2=0x7f1205c1;
    public static final int str_loading_tip=0x7f1205c2;
    /**
     * The 35 tip IDs form one unbroken run, so tip n equals str_loading_tips_001 + (n - 1). For
     * example, n = 10 gives 0x7f1205c3 + 9 = 0x7f1205cc, which is the value of
     * str_loading_tips_010. This holds only while no other name sorts between the tips.
     */
    public static final int str_loading_tips_001=0x7f1205c3;
    public static final int str_loading_tips_002=0x7f1205c4;
    public static final int str_loading_tips_003=0x7f1205c5;
    public static final int str_loading_tips_004=0x7f1205c6;
    public static final int str_loading_tips_005=0x7f1205c7;
    public static final int str_loading_tips_006=0x7f1205c8;
    public static final int str_loading_tips_007=0x7f1205c9;
    public static final int str_loading_tips_008=0x7f1205ca;
    public static final int str_loading_tips_009=0x7f1205cb;
    public static final int str_loading_tips_010=0x7f1205cc;
    public static final int str_loading_tips_011=0x7f1205cd;
    public static final int str_loading_tips_012=0x7f1205ce;
    public static final int str_loading_tips_013=0x7f1205cf;
    public static final int str_loading_tips_014=0x7f1205d0;
    public static final int str_loading_tips_015=0x7f1205d1;
    public static final int str_loading_tips_016=0x7f1205d2;
    public static final int str_loading_tips_017=0x7f1205d3;
    public static final int str_loading_tips_018=0x7f1205d4;
    public static final int str_loading_tips_019=0x7f1205d5;
    public static final int str_loading_tips_020=0x7f1205d6;
    public static final int str_loading_tips_021=0x7f1205d7;
    public static final int str_loading_tips_022=0x7f1205d8;
    public static final int str_loading_tips_023=0x7f1205d9;
    public static final int str_loading_tips_024=0x7f1205da;
    public static final int str_loading_tips_025=0x7f1205db;
    public static final int str_loading_tips_026=0x7f1205dc;
    public static final int str_loading_tips_027=0x7f1205dd;
    public static final int str_loading_tips_028=0x7f1205de;
    public static final int str_loading_tips_029=0x7f1205df;
    public static final int str_loading_tips_030=0x7f1205e0;
    public static final int str_loading_tips_031=0x7f1205e1;
    public static final int str_loading_tips_032=0x7f1205e2;
    public static final int str_loading_tips_033=0x7f1205e3;
    public static final int str_loading_tips_034=0x7f1205e4;
    /**
     * The run ends here: 0x7f1205e5 - 0x7f1205c3 = 0x22 = 34 steps, which is 35 entries. A
     * str_loading_tips_036 would sort before str_loading_winFailEnterBtn, so it would take
     * 0x7f1205e6 and push every following ID up by one.
     */
    public static final int str_loading_tips_035=0x7f1205e5;
    public static final int str_loading_winFailEnterBtn=0x7f1205e6;
    public static final int str_loading_winFailEnterTitle=0x7f1205e7;
    public static final int str_loading_winFailLoadBtn1=0x7f1205e8;
    public static final int str_loading_winFailLoadBtn2=0x7f1205e9;
    public static final int str_loading_winFailLoadText=0x7f1205ea;
    public static final int str_loading_winFailLoadTitle=0x7f1205eb;
    public static final int str_loading_winNoLoadBtn=0x7f1205ec;
    public static final int str_loading_winNoLoadText=0x7f1205ed;
    public static final int str_loading_winNoLoadTitle=0x7f1205ee;
    /**
     * The order is by raw character code, so names starting with a capital letter come before
     * lowercase ones. That is why str_login_TikTok and str_login_UnboundTip precede
     * str_login_acctBoundSuccessTip1, and a new capitalised login string would land in this early
     * block.
     */
    public static final int str_login_BoundSuccessTip3=0x7f1205ef;
    public static final int str_login_Facebook=0x7f1205f0;
    public static final int str_login_Google=0x7f1205f1;
    public static final int str_login_Line=0x7f1205f2;
    public static final int str_login_SafetyCheckWinBtn=0x7f1205f3;
    public static final int str_login_SafetyCheckWinText=0x7f1205f4;
    public static final int str_login_SafetyCheckWinTitle=0x7f1205f5;
    public static final int str_login_SettingAcctBtn=0x7f1205f6;
    public static final int str_login_TikTok=0x7f1205f7;
    public static final int str_login_UnboundTip=0x7f1205f8;
    public static final int str_login_acctBoundSuccessTip1=0x7f1205f9;
    public static final int str_login_acctBoundSuccessTip2=0x7f1205fa;
    public static final int str_login_acctBoundTip1=0x7f1205fb;
    public static final int str_login_acctBoundTip2=0x7f1205fc;
    public static final int str_login_acctBoundTip3=0x7f1205fd;
    public static final int str_login_acctPageLogout=0x7f1205fe;
    public static final int str_login_acctPagePassword=0x7f1205ff;
    /**
     * The step from 0x7f1205ff to 0x7f120600 is an ordinary carry, not a gap, so the one-per-field
     * sequence is unbroken here.
     */
    public static final int str_login_acctPagePasswordChange=0x7f120600;
    public static final int str_login_acctPagePasswordCreate=0x7f120601;
    public static final int str_login_acctPageTab1=0x7f120602;
    public static final int str_login_acctPageTab2=0x7f120603;
    public static final int str_login_acctPageUnbound=0x7f120604;
    public static final int str_login_acctPasswordCheckTip1=0x7f120605;
    public static final int str_login_acctPasswordCheckTip2=0x7f120606;
    public static final int str_login_acctPasswordCheckTip3=0x7f120607;
    public static final int str_login_acctUboundFailTip=0x7f120608;
    /**
     * A name with no numeric suffix sorts before the same name with one. So
     * str_login_acctUboundMailText (0x7f120609) comes right before ...MailText1 (0x7f12060a), and
     * ...MailText5 is base + 5 = 0x7f12060e. The phone block from 116 to 121 follows the same
     * pattern, running from 0x7f120610 to 0x7f120615.
     */
    public static final int str_login_acctUboundMailText=0x7f120609;
    public static final int str_login_acctUboundMailText1=0x7f12060a;
    public static final int str_login_acctUboundMailText2=0x7f12060b;
    public static final int str_login_acctUboundMailText3=0x7f12060c;
    public static final int str_login_acctUboundMailText4=0x7f12060d;
    public static final int str_login_acctUboundMailText5=0x7f12060e;
    public static final int str_login_acctUboundPhoneMail=0x7f12060f;
    public static final int str_login_acctUboundPhoneText=0x7f120610;
    public static final int str_login_acctUboundPhoneText1=0x7f120611;
    public static final int str_login_acctUboundPhoneText2=0x7f120612;
    public static final int str_login_acctUboundPhoneText3=0x7f120613;
    public static final int str_login_acctUboundPhoneText4=0x7f120614;
    public static final int str_login_acctUboundPhoneText5=0x7f120615;
    public static final int str_login_acctUboundPhoneTitle=0x7f120616;
    public static final int str_login_acctUboundWin1BtnL=0x7f120617;
    public static final int str_login_acctUboundWin1BtnR=0x7f120618;
    public static final int str_login_acctUboundWin1Text=0x7f120619;
    public static final int str_login_acctUboundWin1Title=0x7f12061a;
    public static final int str_login_acctUboundWin2Text=0x7f12061b;
    public static final int str_login_acctUboundWin2Title=0x7f12061c;
    public static final int str_login_acctUboundWin3Text=0x7f12061d;
    public static final int str_login_acctUboundWin3Title=0x7f12061e;
    public static final int str_login_acctUnboundBtn=0x7f12061f;
    public static final int str_login_acctUnboundSuccessTip1=0x7f120620;
    public static final int str_login_acctUnboundSuccessTip2=0x7f120621;
    public static final int str_login_acctUnboundSuccessTip3=0x7f120622;
    public static final int str_login_ageSetTips=0x7f120623;
    public static final int str_login_ageText=0x7f120624;
    public static final int str_login_ageTextBold=0x7f120625;
    public static final int str_login_ageTextTip=0x7f120626;
    public static final int str_login_ageTitle=0x7f120627;
    public static final int str_login_ageWin1BtnL=0x7f120628;
    public static final int str_login_ageWin1BtnR=0x7f120629;
    public static final int str_login_ageWin1Text=0x7f12062a;
    public static final int str_login_ageWin2Btn=0x7f12062b;
    public static final int str_login_ageWin2Text=0x7f12062c;
    /**
     * In this ordering the suffixed Text1 and Text2 entries follow the plain
     * str_login_ageWin2Text, so ageWin2Text1 = 0x7f12062c + 1 = 0x7f12062d.
     */
    public static final int str_login_ageWin2Text1=0x7f12062d;
    public static final int str_login_ageWin2Text2=0x7f12062e;
    public static final int str_login_ageWin3Tip=0x7f12062f;
    public static final int str_login_agreeNewPPBtn2=0x7f120630;
    public static final int str_login_agreeNewPPText=0x7f120631;
    public static final int str_login_agreeNewPPTitle=0x7f120632;
    public static final int str_login_agreeNewTOSBtn1=0x7f120633;
    public static final int str_login_agreeNewTOSText=0x7f120634;
    public static final int str_login_agreeNewTOSTitle=0x7f120635;
    public static final int str_login_agreePolicy=0x7f120636;
    public static final int str_login_agreePolicyPrivacy=0x7f120637;
    public static final int str_login_agreePolicyService=0x7f120638;
    public static final int str_login_appleID=0x7f120639;
    public static final int str_login_boundEnterEmailTip=0x7f12063a;
    public static final int str_login_boundEnterPhoneTip=0x7f12063b;
    public static final int str_login_changeLogin=0x7f12063c;
    public static final int str_login_changePasdWinText=0x7f12063d;
    public static final int str_login_changePwdTip=0x7f12063e;
    public static final int str_login_changeSign=0x7f12063f;
    public static final int str_login_codeBtn=0x7f120640;
    public static final int str_login_codeCheckTip1=0x7f120641;
    public static final int str_login_codeCheckTip2=0x7f120642;
    public static final int str_login_codeCheckTip3=0x7f120643;
    public static final int str_login_codePageResend=0x7f120644;
    public static final int str_login_codePageResend1=0x7f120645;
    public static final int str_login_codePageText=0x7f120646;
    public static final int str_login_codePageTitle=0x7f120647;
    public static final int str_login_deleteAccountPro=0x7f120648;
    public static final int str_login_deletedAccount=0x7f120649;
    public static final int str_login_lastLogin=0x7f12064a;
    public static final int str_login_login=0x7f12064b;
    public static final int str_login_loginFail=0x7f12064c;
    public static final int str_login_logoutAcctCheckAssetsText1=0x7f12064d;
    public static final int str_login_logoutAcctCheckAssetsText2=0x7f12064e;
    public static final int str_login_logoutAcctCheckAssetsWinBtnL=0x7f12064f;
    public static final int str_login_logoutAcctCheckAssetsWinBtnR=0x7f120650;
    public static final int str_login_logoutAcctCheckAssetsWinText=0x7f120651;
    public static final int str_login_logoutAcctCheckAssetsWinTitle=0x7f120652;
    public static final int str_login_logoutAcctCheckBtn1=0x7f120653;
    public static final int str_login_logoutAcctCheckBtn2=0x7f120654;
    public static final int str_login_logoutAcctCheckNo=0x7f120655;
    public static final int str_login_logoutAcctCheckText1=0x7f120656;
    public static final int str_login_logoutAcctCheckText2=0x7f120657;
    public static final int str_login_logoutAcctCheckText2Detail=0x7f120658;
    public static final int str_login_logoutAcctCheckText3=0x7f120659;
    public static final int str_login_logoutAcctCheckText3Detail=0x7f12065a;
    public static final int str_login_logoutAcctCheckYes=0x7f12065b;
    public static final int str_login_logoutCancelBtn1=0x7f12065c;
    public static final int str_login_logoutCancelBtn2=0x7f12065d;
    public static final int str_login_logoutCancelText=0x7f12065e;
    public static final int str_login_logoutConditionAgree=0x7f12065f;
    public static final int str_login_logoutConditionText1=0x7f120660;
    public static final int str_login_logoutConditionText2=0x7f120661;
    public static final int str_login_logoutConditionText2Detail=0x7f120662;
    public static final int str_login_logoutConditionText3=0x7f120663;
    public static final int str_login_logoutConditionText3Detail=0x7f120664;
    public static final int str_login_logoutConditionText5=0x7f120665;
    public static final int str_login_logoutConditionText5Detail=0x7f120666;
    public static final int str_login_logoutConditionTip=0x7f120667;
    public static final int str_login_logoutDeleteing=0x7f120668;
    public static final int str_login_logoutDoubleConfirmBtn1=0x7f120669;
    public static final int str_login_logoutDoubleConfirmBtn2=0x7f12066a;
    public static final int str_login_logoutDoubleConfirmText1=0x7f12066b;
    public static final int str_login_logoutDoubleConfirmText2=0x7f12066c;
    public static final int str_login_logoutDoubleConfirmText2Plus=0x7f12066d;
    public static final int str_login_logoutDoubleConfirmText3=0x7f12066e;
    public static final int str_login_logoutReminderAgree=0x7f12066f;
    public static final int str_login_logoutReminderText1=0x7f120670;
    public static final int str_login_logoutReminderTip=0x7f120671;
    public static final int str_login_logoutSdkTip=0x7f120672;
    public static final int str_login_logoutSuccessBtn=0x7f120673;
    public static final int str_login_logoutSuccessText1=0x7f120674;
    public static final int str_login_logoutSuccessText2=0x7f120675;
    public static final int str_login_logoutname=0x7f120676;
    public static final int str_login_mailCheckTip1=0x7f120677;
    public static final int str_login_mailCheckTip2=0x7f120678;
    public static final int str_login_mailInputTip=0x7f120679;
    public static final int str_login_mailMessage=0x7f12067a;
    public static final int str_login_moreLogin=0x7f12067b;
    public static final int str_login_offlineWinBtn=0x7f12067c;
    public static final int str_login_offlineWinText=0x7f12067d;
    public static final int str_login_offlineWinTitle=0x7f12067e;
    public static final int str_login_pageNameLoginBtn=0x7f12067f;
    public static final int str_login_pageNamelogout=0x7f120680;
    public static final int str_login_pageNamelogoutReminder=0x7f120681;
    public static final int str_login_passportResetTip1=0x7f120682;
    public static final int str_login_passportResetTip3=0x7f120683;
    public static final int str_login_passportResetTip4=0x7f120684;
    public static final int str_login_passportResetYesTip=0x7f120685;
    public static final int str_login_passwordForget=0x7f120686;
    public static final int str_login_passwordInputBtn=0x7f120687;
    public static final int str_login_passwordInputRequire=0x7f120688;
    public static final int str_login_passwordInputRequire1=0x7f120689;
    public static final int str_login_passwordInputRequire2=0x7f12068a;
    public static final int str_login_passwordInputTip1=0x7f12068b;
    public static final int str_login_passwordInputTip2=0x7f12068c;
    public static final int str_login_passwordInputTitle=0x7f12068d;
    public static final int str_login_phoneCheckTip1=0x7f12068e;
    public static final int str_login_phoneCheckTip2=0x7f12068f;
    public static final int str_login_phoneInputTip=0x7f120690;
    public static final int str_login_phoneMail=0x7f120691;
    public static final int str_login_phoneMailTab1=0x7f120692;
    public static final int str_login_phoneMailTab2=0x7f120693;
    public static final int str_login_phoneMessage=0x7f120694;
    public static final int str_login_requestTimeoutTip=0x7f120695;
    public static final int str_login_resetPwdChoose=0x7f120696;
    public static final int str_login_resetPwdEnterMail=0x7f120697;
    public static final int str_login_resetPwdEnterPhone=0x7f120698;
    public static final int str_login_resetPwdPageCheckTip1=0x7f120699;
    public static final int str_login_resetPwdPageCheckTip2=0x7f12069a;
    public static final int str_login_resetPwdPageName=0x7f12069b;
    public static final int str_login_resetPwdPageText=0x7f12069c;
    public static final int str_login_resetPwdPageText1=0x7f12069d;
    public static final int str_login_resetPwdPageTipText=0x7f12069e;
    public static final int str_login_resetPwdPageTitle=0x7f12069f;
    public static final int str_login_resetPwdPhoneCheckTip=0x7f1206a0;
    public static final int str_login_sendCodeCheck=0x7f1206a1;
    public static final int str_login_signup=0x7f1206a2;
    public static final int str_login_signuped=0x7f1206a3;
    public static final int str_login_signupedexplain=0x7f1206a4;
    public static final int str_me_AboutMe=0x7f1206a5;
    public static final int str_me_AboutMeEmpty=0x7f1206a6;
    public static final int str_me_AvatarShowChoose=0x7f1206a7;
    public static final int str_me_AvatarShowEmpty=0x7f1206a8;
    public static final int str_me_AvatarShowTip=0x7f1206a9;
    public static final int str_me_AvatarShowTitle=0x7f1206aa;
    public static final int str_me_BioEnter=0x7f1206ab;
    public static final int str_me_BioTitle=0x7f1206ac;
    public static final int str_me_Help=0x7f1206ad;
    public static final int str_me_IDTitle=0x7f1206ae;
    public static final int str_me_LanguageAdd=0x7f1206af;
    public static final int str_me_LanguageAdd1=0x7f1206b0;
    public static final int str_me_LanguageChoose=0x7f1206b1;
    public static final int str_me_LanguageCustom=0x7f1206b2;
    public static final int str_me_LanguageEnter=0x7f1206b3;
    public static final int str_me_LanguageMaxTip=0x7f1206b4;
    public static final int str_me_LanguageTitle=0x7f1206b5;
    public static final int str_me_MyLanguage=0x7f1206b6;
    public static final int str_me_NoSaveWin=0x7f1206b7;
    public static final int str_me_ShowOnline=0x7f1206b8;
    public static final int str_me_ShowOnlineText=0x7f1206b9;
    public static final int str_me_Status24=0x7f1206ba;
    public static final int str_me_StatusCustom=0x7f1206bb;
    public static final int str_me_StatusDefault=0x7f1206bc;
    public static final int str_me_StatusEmojiEnter=0x7f1206bd;
    public static final int str_me_StatusEnter=0x7f1206be;
    /**
     * The eight status items are consecutive, so item n equals str_me_StatusItem01 + (n - 1). For
     * example, n = 5 gives 0x7f1206bf + 4 = 0x7f1206c3. str_me_StatusNo comes directly after at
     * 0x7f1206c7, so a ninth item would take that value and shift it and every later ID up by one.
     */
    public static final int str_me_StatusItem01=0x7f1206bf;
    public static final int str_me_StatusItem02=0x7f1206c0;
    public static final int str_me_StatusItem03=0x7f1206c1;
    public static final int str_me_StatusItem04=0x7f1206c2;
    public static final int str_me_StatusItem05=0x7f1206c3;
    public static final int str_me_StatusItem06=0x7f1206c4;
    public static final int str_me_StatusItem07=0x7f1206c5;
    public static final int str_me_StatusItem08=0x7f1206c6;
    public static final int str_me_StatusNo=0x7f1206c7;
    public static final int str_me_StatusTitle=0x7f1206c8;
    public static final int str_me_TagAdd=0x7f1206c9;
    public static final int str_me_TagEnter=0x7f1206ca;
    public static final int str_me_TagMaxTip=0x7f1206cb;
    public static final int str_me_TagTitle=0x7f1206cc;
    public static final int str_me_TitleBtnCancelWear=0x7f1206cd;
    public static final int str_me_TitleFailWear=0x7f1206ce;
    public static final int str_me_TitleHave=0x7f1206cf;
    public static final int str_me_TitleNoGet=0x7f1206d0;
    public static final int str_me_TitleNotWearTip=0x7f1206d1;
    public static final int str_me_TitleSettingText=0x7f1206d2;
    public static final int str_me_TitleTitle=0x7f1206d3;
    public static final int str_me_TitleTobewear=0x7f1206d4;
    public static final int str_me_TitleWear=0x7f1206d5;
    public static final int str_me_TitleWearMaxTip=0x7f1206d6;
    public static final int str_me_TitleWearTip=0x7f1206d7;
    public static final int str_me_VoiceAdd=0x7f1206d8;
    public static final int str_me_VoiceTitle=0x7f1206d9;
    public static final int str_me_authorizeAlbumsPageBtn=0x7f1206da;
    public static final int str_me_authorizeAlbumsPageText=0x7f1206db;
    public static final int str_me_authorizeAlbumsPageTitle=0x7f1206dc;
    public static final int str_me_authorizeAlbumsWinBtn=0x7f1206dd;
    public static final int str_me_authorizeAlbumsWinText=0x7f1206de;
    public static final int str_me_authorizeAlbumsWinTitle=0x7f1206df;
    public static final int str_me_coverChange=0x7f1206e0;
    public static final int str_me_coverSave=0x7f1206e1;
    public static final int str_me_coverSettingClarity=0x7f1206e2;
    public static final int str_me_coverSettingDarkness=0x7f1206e3;
    public static final int str_me_coverSettingTitle=0x7f1206e4;
    public static final int str_me_coverUpdate=0x7f1206e5;
    public static final int str_me_detailChecking=0x7f1206e6;
    public static final int str_me_detailChecking1=0x7f1206e7;
    public static final int str_me_detailCheckingTip=0x7f1206e8;
    public static final int str_me_discord=0x7f1206e9;
    public static final int str_me_editChangePhoto=0x7f1206ea;
    public static final int str_me_editInfo=0x7f1206eb;
    public static final int str_me_editInfoTip=0x7f1206ec;
    public static final int str_me_editNickname=0x7f1206ed;
    public static final int str_me_editNicknameTip=0x7f1206ee;
    public static final int str_me_editPhotoCropBtn1=0x7f1206ef;
    public static final int str_me_editPhotoCropBtn2=0x7f1206f0;
    public static final int str_me_editPhotoFromBtn1=0x7f1206f1;
    public static final int str_me_endStatus=0x7f1206f2;
    public static final int str_me_endStatusWin=0x7f1206f3;
    public static final int str_me_enterLanguageText=0x7f1206f4;
    public static final int str_me_entryNameCreater=0x7f1206f5;
    public static final int str_me_entryNameEntered=0x7f1206f6;
    public static final int str_me_entryNameFollow=0x7f1206f7;
    public static final int str_me_entryNameIiked=0x7f1206f8;
    public static final int str_me_entryNameInFollower=0x7f1206f9;
    public static final int str_me_entryNameInfo=0x7f1206fa;
    public static final int str_me_entryNamePF=0x7f1206fb;
    public static final int str_me_entryNameSetting=0x7f1206fc;
    public static final int str_me_goCreater1Btn=0x7f1206fd;
    public static final int str_me_goCreater1Text=0x7f1206fe;
    public static final int str_me_goCreater1Title=0x7f1206ff;
    public static final int str_me_goCreater2Btn=0x7f120700;
    public static final int str_me_goCreater2Text=0x7f120701;
    public static final int str_me_goCreater2Title=0x7f120702;
    /**
     * Error1 and Error2 are adjacent (0x7f120703, 0x7f120704). Picking one by adding an index to
     * the first is valid only while nothing sorts between them.
     */
    public static final int str_me_idEditError1=0x7f120703;
    public static final int str_me_idEditError2=0x7f120704;
    public static final int str_me_idEnter=0x7f120705;
    public static final int str_me_idForm=0x7f120706;
    public static final int str_me_idForm1=0x7f120707;
    public static final int str_me_idForm2=0x7f120708;
    public static final int str_me_idModify=0x7f120709;
    public static final int str_me_idfunction=0x7f12070a;
    public static final int str_me_languageName=0x7f12070b;
    public static final int str_me_myTag=0x7f12070c;
    public static final int str_me_nickEditError1=0x7f12070d;
    public static final int str_me_nicknameEnter=0x7f12070e;
    public static final int str_me_nicknameTitle=0x7f12070f;
    public static final int str_me_noLanguage=0x7f120710;
    public static final int str_me_noPinned=0x7f120711;
    public static final int str_me_photoGiphy=0x7f120712;
    public static final int str_me_pinned=0x7f120713;
}
