package com.jalrofen.together;

/**
 * Generated table of string resource IDs. Each value is a packed 32-bit ID: the top byte 0x7f
 * marks the app's own package, the next byte 0x12 is the type slot the build gave to strings, and
 * the low 16 bits are the entry index. The type byte is assigned by type order at build time, so
 * no code should rely on 0x12 itself.
 */
public final class R$string {
    /**
     * Entries are numbered one after another with no holes, from 0x7f120447 here to 0x7f1205a1 at
     * the end of the class: 0x5a1 - 0x447 + 1 = 347 IDs for 347 fields. Adding or removing any
     * string shifts the index of every entry that sorts after it, so these IDs must not be stored,
     * sent to a server or written into saved data.
     */
    public static final int str_driftbottle_minutesAgo=0x7f120447;
    public static final int str_driftbottle_myBottleListNull=0x7f120448;
    public static final int str_driftbottle_myBottleName=0x7f120449;
    public static final int str_driftbottle_nextPart=0x7f12044a;
    public static final int str_driftbottle_no=0x7f12044b;
    public static final int str_driftbottle_nullToast=0x7f12044c;
    public static final int str_driftbottle_numMax=0x7f12044d;
    public static final int str_driftbottle_numNull=0x7f12044e;
    public static final int str_driftbottle_openLoading=0x7f12044f;
    public static final int str_driftbottle_pickLoading=0x7f120450;
    public static final int str_driftbottle_pickedBottleListNull=0x7f120451;
    public static final int str_driftbottle_pickedBottleName=0x7f120452;
    public static final int str_driftbottle_picked_title01=0x7f120453;
    public static final int str_driftbottle_recently=0x7f120454;
    public static final int str_driftbottle_reply=0x7f120455;
    public static final int str_driftbottle_replyNull=0x7f120456;
    public static final int str_driftbottle_replyReceiveMessageToast=0x7f120457;
    public static final int str_driftbottle_replyReceiveMessageToast1=0x7f120458;
    public static final int str_driftbottle_replyToYou=0x7f120459;
    public static final int str_driftbottle_return=0x7f12045a;
    public static final int str_driftbottle_reviewFailed=0x7f12045b;
    public static final int str_driftbottle_reviewing=0x7f12045c;
    public static final int str_driftbottle_send=0x7f12045d;
    public static final int str_driftbottle_sendBottleLimit=0x7f12045e;
    public static final int str_driftbottle_sendBottleTotalLimit=0x7f12045f;
    public static final int str_driftbottle_sendLoading=0x7f120460;
    public static final int str_driftbottle_sendToast=0x7f120461;
    /**
     * Each tarot card has four entries, two variants each followed by its _desc text. The IDs pair
     * up only because "Name1" < "Name1_desc" < "Name2" in sort order, so look up the desc by its
     * own field, never by adding 1 to the title ID.
     */
    public static final int str_driftbottle_tarot_Death1=0x7f120462;
    /**
     * Worked example of why +1 is fragile: a new "TheFool10" would sort between "TheFool1" and
     * "TheFool1_desc" ('0' is 0x30, '_' is 0x5F). It would take 0x7f120487, and every later ID
     * would move up by one.
     */
    public static final int str_driftbottle_tarot_Death1_desc=0x7f120463;
    public static final int str_driftbottle_tarot_Death2=0x7f120464;
    public static final int str_driftbottle_tarot_Death2_desc=0x7f120465;
    public static final int str_driftbottle_tarot_Judgement1=0x7f120466;
    public static final int str_driftbottle_tarot_Judgement1_desc=0x7f120467;
    public static final int str_driftbottle_tarot_Judgement2=0x7f120468;
    public static final int str_driftbottle_tarot_Judgement2_desc=0x7f120469;
    public static final int str_driftbottle_tarot_Justice1=0x7f12046a;
    public static final int str_driftbottle_tarot_Justice1_desc=0x7f12046b;
    public static final int str_driftbottle_tarot_Justice2=0x7f12046c;
    public static final int str_driftbottle_tarot_Justice2_desc=0x7f12046d;
    public static final int str_driftbottle_tarot_Strength1=0x7f12046e;
    public static final int str_driftbottle_tarot_Strength1_desc=0x7f12046f;
    public static final int str_driftbottle_tarot_Strength2=0x7f120470;
    public static final int str_driftbottle_tarot_Strength2_desc=0x7f120471;
    public static final int str_driftbottle_tarot_Temperance1=0x7f120472;
    public static final int str_driftbottle_tarot_Temperance1_desc=0x7f120473;
    public static final int str_driftbottle_tarot_Temperance2=0x7f120474;
    public static final int str_driftbottle_tarot_Temperance2_desc=0x7f120475;
    public static final int str_driftbottle_tarot_TheChariot1=0x7f120476;
    public static final int str_driftbottle_tarot_TheChariot1_desc=0x7f120477;
    public static final int str_driftbottle_tarot_TheChariot2=0x7f120478;
    public static final int str_driftbottle_tarot_TheChariot2_desc=0x7f120479;
    public static final int str_driftbottle_tarot_TheDevil1=0x7f12047a;
    public static final int str_driftbottle_tarot_TheDevil1_desc=0x7f12047b;
    public static final int str_driftbottle_tarot_TheDevil2=0x7f12047c;
    public static final int str_driftbottle_tarot_TheDevil2_desc=0x7f12047d;
    public static final int str_driftbottle_tarot_TheEmperor1=0x7f12047e;
    public static final int str_driftbottle_tarot_TheEmperor1_desc=0x7f12047f;
    public static final int str_driftbottle_tarot_TheEmperor2=0x7f120480;
    public static final int str_driftbottle_tarot_TheEmperor2_desc=0x7f120481;
    public static final int str_driftbottle_tarot_TheEmpress1=0x7f120482;
    public static final int str_driftbottle_tarot_TheEmpress1_desc=0x7f120483;
    public static final int str_driftbottle_tarot_TheEmpress2=0x7f120484;
    public static final int str_driftbottle_tarot_TheEmpress2_desc=0x7f120485;
    /**
     * TheFool sits in the middle of the run rather than first, because ordering is by name, not by
     * card number.
     */
    public static final int str_driftbottle_tarot_TheFool1=0x7f120486;
    public static final int str_driftbottle_tarot_TheFool1_desc=0x7f120487;
    public static final int str_driftbottle_tarot_TheFool2=0x7f120488;
    public static final int str_driftbottle_tarot_TheFool2_desc=0x7f120489;
    public static final int str_driftbottle_tarot_TheHangedMan1=0x7f12048a;
    public static final int str_driftbottle_tarot_TheHangedMan1_desc=0x7f12048b;
    public static final int str_driftbottle_tarot_TheHangedMan2=0x7f12048c;
    public static final int str_driftbottle_tarot_TheHangedMan2_desc=0x7f12048d;
    public static final int str_driftbottle_tarot_TheHermit1=0x7f12048e;
    public static final int str_driftbottle_tarot_TheHermit1_desc=0x7f12048f;
    public static final int str_driftbottle_tarot_TheHermit2=0x7f120490;
    public static final int str_driftbottle_tarot_TheHermit2_desc=0x7f120491;
    public static final int str_driftbottle_tarot_TheHierophant1=0x7f120492;
    public static final int str_driftbottle_tarot_TheHierophant1_desc=0x7f120493;
    public static final int str_driftbottle_tarot_TheHierophant2=0x7f120494;
    public static final int str_driftbottle_tarot_TheHierophant2_desc=0x7f120495;
    public static final int str_driftbottle_tarot_TheHighPriestess1=0x7f120496;
    public static final int str_driftbottle_tarot_TheHighPriestess1_desc=0x7f120497;
    public static final int str_driftbottle_tarot_TheHighPriestess2=0x7f120498;
    public static final int str_driftbottle_tarot_TheHighPriestess2_desc=0x7f120499;
    public static final int str_driftbottle_tarot_TheLovers1=0x7f12049a;
    public static final int str_driftbottle_tarot_TheLovers1_desc=0x7f12049b;
    public static final int str_driftbottle_tarot_TheLovers2=0x7f12049c;
    public static final int str_driftbottle_tarot_TheLovers2_desc=0x7f12049d;
    public static final int str_driftbottle_tarot_TheMagician1=0x7f12049e;
    public static final int str_driftbottle_tarot_TheMagician1_desc=0x7f12049f;
    public static final int str_driftbottle_tarot_TheMagician2=0x7f1204a0;
    public static final int str_driftbottle_tarot_TheMagician2_desc=0x7f1204a1;
    public static final int str_driftbottle_tarot_TheMoon1=0x7f1204a2;
    public static final int str_driftbottle_tarot_TheMoon1_desc=0x7f1204a3;
    public static final int str_driftbottle_tarot_TheMoon2=0x7f1204a4;
    public static final int str_driftbottle_tarot_TheMoon2_desc=0x7f1204a5;
    public static final int str_driftbottle_tarot_TheStar1=0x7f1204a6;
    public static final int str_driftbottle_tarot_TheStar1_desc=0x7f1204a7;
    public static final int str_driftbottle_tarot_TheStar2=0x7f1204a8;
    public static final int str_driftbottle_tarot_TheStar2_desc=0x7f1204a9;
    public static final int str_driftbottle_tarot_TheSun1=0x7f1204aa;
    public static final int str_driftbottle_tarot_TheSun1_desc=0x7f1204ab;
    public static final int str_driftbottle_tarot_TheSun2=0x7f1204ac;
    public static final int str_driftbottle_tarot_TheSun2_desc=0x7f1204ad;
    public static final int str_driftbottle_tarot_TheTower1=0x7f1204ae;
    public static final int str_driftbottle_tarot_TheTower1_desc=0x7f1204af;
    public static final int str_driftbottle_tarot_TheTower2=0x7f1204b0;
    public static final int str_driftbottle_tarot_TheTower2_desc=0x7f1204b1;
    /**
     * "TheWheelofFortune" keeps the lowercase "of" from its resource name. Referencing it with any
     * other casing is a compile error, since field names are case-sensitive.
     */
    public static final int str_driftbottle_tarot_TheWheelofFortune1=0x7f1204b2;
    public static final int str_driftbottle_tarot_TheWheelofFortune1_desc=0x7f1204b3;
    public static final int str_driftbottle_tarot_TheWheelofFortune2=0x7f1204b4;
    public static final int str_driftbottle_tarot_TheWheelofFortune2_desc=0x7f1204b5;
    public static final int str_driftbottle_tarot_TheWorld1=0x7f1204b6;
    public static final int str_driftbottle_tarot_TheWorld1_desc=0x7f1204b7;
    public static final int str_driftbottle_tarot_TheWorld2=0x7f1204b8;
    public static final int str_driftbottle_tarot_TheWorld2_desc=0x7f1204b9;
    /**
     * tarot_guide and tarot_save come after every tarot_T... and tarot_Death... entry because
     * lowercase 'g' and 's' sort after all uppercase letters.
     */
    public static final int str_driftbottle_tarot_guide=0x7f1204ba;
    public static final int str_driftbottle_tarot_save=0x7f1204bb;
    public static final int str_driftbottle_typeLetter=0x7f1204bc;
    public static final int str_driftbottle_typeLetter2=0x7f1204bd;
    public static final int str_driftbottle_uploadGifBlockTips=0x7f1204be;
    public static final int str_driftbottle_uploadLimit=0x7f1204bf;
    public static final int str_driftbottle_yearsAgo=0x7f1204c0;
    public static final int str_driftbottle_yes=0x7f1204c1;
    /**
     * The three action names come before str_duoInteraction_Title and the tips, again by
     * uppercase-first ASCII order.
     */
    public static final int str_duoInteraction_HighFive=0x7f1204c2;
    public static final int str_duoInteraction_HoldHands=0x7f1204c3;
    public static final int str_duoInteraction_Hug=0x7f1204c4;
    public static final int str_duoInteraction_Title=0x7f1204c5;
    public static final int str_duoInteraction_tips1=0x7f1204c6;
    /**
     * Numbered suffixes sort as text, not as numbers: tips1, tips10, tips11, tips12, then tips2
     * through tips9. So tipsN cannot be reached as a base ID plus N - 1.
     */
    public static final int str_duoInteraction_tips10=0x7f1204c7;
    public static final int str_duoInteraction_tips11=0x7f1204c8;
    public static final int str_duoInteraction_tips12=0x7f1204c9;
    /**
     * Worked example: tips1 is 0x7f1204c6 and tips2 is 0x7f1204ca, four apart, because tips10 to
     * tips12 sit between them. Code that walks the tips in order must list the fields explicitly.
     */
    public static final int str_duoInteraction_tips2=0x7f1204ca;
    public static final int str_duoInteraction_tips3=0x7f1204cb;
    public static final int str_duoInteraction_tips4=0x7f1204cc;
    public static final int str_duoInteraction_tips5=0x7f1204cd;
    public static final int str_duoInteraction_tips6=0x7f1204ce;
    public static final int str_duoInteraction_tips7=0x7f1204cf;
    public static final int str_duoInteraction_tips8=0x7f1204d0;
    public static final int str_duoInteraction_tips9=0x7f1204d1;
    public static final int str_exchange_YesTitle=0x7f1204d2;
    /**
     * The digit in each codeErrorTip name is part of the name only. It does not choose the ID and
     * need not match an error code value.
     */
    public static final int str_exchange_codeErrorTip1=0x7f1204d3;
    public static final int str_exchange_codeErrorTip2=0x7f1204d4;
    public static final int str_exchange_codeErrorTip3=0x7f1204d5;
    public static final int str_exchange_codeErrorTip5=0x7f1204d6;
    public static final int str_exchange_codeErrorTip6=0x7f1204d7;
    public static final int str_exchange_codeErrorTip7=0x7f1204d8;
    public static final int str_exchange_codeErrorTip8=0x7f1204d9;
    public static final int str_exchange_enterTip=0x7f1204da;
    public static final int str_exchange_exchangeBtn=0x7f1204db;
    public static final int str_exchange_history=0x7f1204dc;
    public static final int str_exchange_historyCode=0x7f1204dd;
    public static final int str_exchange_historyDetail=0x7f1204de;
    public static final int str_exchange_historyTime=0x7f1204df;
    public static final int str_exchange_pagename=0x7f1204e0;
    public static final int str_exchange_yesBtn=0x7f1204e1;
    public static final int str_exchange_yesText=0x7f1204e2;
    /**
     * The expression block has names that differ only by letter case (Bye/bye, Like/like,
     * Love/love, Sorry/sorry, Thanks/thanks). They are separate resources with separate IDs and
     * possibly different text, so swapping one for the other changes what is shown.
     */
    public static final int str_expression_Bomb=0x7f1204e3;
    public static final int str_expression_Bye=0x7f1204e4;
    public static final int str_expression_Clap=0x7f1204e5;
    public static final int str_expression_Fight=0x7f1204e6;
    public static final int str_expression_Flower=0x7f1204e7;
    public static final int str_expression_Go=0x7f1204e8;
    public static final int str_expression_Good=0x7f1204e9;
    public static final int str_expression_Heartbreak=0x7f1204ea;
    public static final int str_expression_Hi=0x7f1204eb;
    public static final int str_expression_Kiss=0x7f1204ec;
    public static final int str_expression_Laughing=0x7f1204ed;
    public static final int str_expression_Like=0x7f1204ee;
    public static final int str_expression_Love=0x7f1204ef;
    public static final int str_expression_Money=0x7f1204f0;
    public static final int str_expression_Peeking=0x7f1204f1;
    public static final int str_expression_Sleep=0x7f1204f2;
    public static final int str_expression_Smile=0x7f1204f3;
    public static final int str_expression_Sorry=0x7f1204f4;
    public static final int str_expression_Speechless=0x7f1204f5;
    public static final int str_expression_Thanks=0x7f1204f6;
    public static final int str_expression_Tips1=0x7f1204f7;
    public static final int str_expression_Tips2=0x7f1204f8;
    public static final int str_expression_Tips3=0x7f1204f9;
    public static final int str_expression_Tips4=0x7f1204fa;
    public static final int str_expression_Woah=0x7f1204fb;
    public static final int str_expression_Yay=0x7f1204fc;
    public static final int str_expression_Yes=0x7f1204fd;
    public static final int str_expression_applaud=0x7f1204fe;
    /**
     * Counterpart of str_expression_Bye above. It is listed far below it because every capitalised
     * expression name sorts before every lowercase one.
     */
    public static final int str_expression_bye=0x7f1204ff;
    public static final int str_expression_clown=0x7f120500;
    public static final int str_expression_cool=0x7f120501;
    public static final int str_expression_cry=0x7f120502;
    public static final int str_expression_cryWithLaughter=0x7f120503;
    public static final int str_expression_greet=0x7f120504;
    public static final int str_expression_happy=0x7f120505;
    public static final int str_expression_howling=0x7f120506;
    /**
     * Distinct from str_expression_Like (0x7f1204ee). The two IDs are 25 entries apart because all
     * capitalised names come first.
     */
    public static final int str_expression_like=0x7f120507;
    public static final int str_expression_love=0x7f120508;
    public static final int str_expression_no=0x7f120509;
    public static final int str_expression_ok=0x7f12050a;
    public static final int str_expression_questioning=0x7f12050b;
    public static final int str_expression_raisethegun=0x7f12050c;
    public static final int str_expression_sad=0x7f12050d;
    public static final int str_expression_shipping=0x7f12050e;
    public static final int str_expression_shocked=0x7f12050f;
    public static final int str_expression_shy=0x7f120510;
    public static final int str_expression_sorry=0x7f120511;
    public static final int str_expression_stunned=0x7f120512;
    public static final int str_expression_thanks=0x7f120513;
    public static final int str_expression_triggeredPara=0x7f120514;
    /**
     * Feeds entries follow on directly from the last expression entry, 0x7f120514 to 0x7f120515. A
     * new expression string would push this whole block and everything after it up by one.
     */
    public static final int str_feeds_abandonDraft=0x7f120515;
    public static final int str_feeds_allComments=0x7f120516;
    public static final int str_feeds_allPosts=0x7f120517;
    public static final int str_feeds_authorTag=0x7f120518;
    public static final int str_feeds_btnAll=0x7f120519;
    public static final int str_feeds_btnDelete=0x7f12051a;
    public static final int str_feeds_btnLike=0x7f12051b;
    public static final int str_feeds_btnPublish=0x7f12051c;
    public static final int str_feeds_btnViewAll=0x7f12051d;
    public static final int str_feeds_btnViewAllContent=0x7f12051e;
    public static final int str_feeds_btnViewAllReplies=0x7f12051f;
    /**
     * btnViewNumReplies is listed after btnViewAllReplies because 'N' > 'A'. Like every entry
     * here, its ID reflects its name's sort position and nothing else.
     */
    public static final int str_feeds_btnViewNumReplies=0x7f120520;
    public static final int str_feeds_confirmCommentDelete=0x7f120521;
    public static final int str_feeds_confirmPostDelete=0x7f120522;
    public static final int str_feeds_followingTabEmpty=0x7f120523;
    public static final int str_feeds_friendTabEmpty=0x7f120524;
    public static final int str_feeds_hashtagPosts=0x7f120525;
    public static final int str_feeds_hashtagViews=0x7f120526;
    public static final int str_feeds_publishDate=0x7f120527;
    public static final int str_feeds_replyTips=0x7f120528;
    public static final int str_feeds_socialTagFriends=0x7f120529;
    public static final int str_feeds_tabExplore=0x7f12052a;
    public static final int str_feeds_tabFeeds=0x7f12052b;
    public static final int str_feeds_tabFollowing=0x7f12052c;
    public static final int str_feeds_tabFriends=0x7f12052d;
    public static final int str_feeds_tipFailedToPublish=0x7f12052e;
    public static final int str_feeds_tipPublished=0x7f12052f;
    public static final int str_feeds_tipsCommentDeleted=0x7f120530;
    public static final int str_feeds_tipsGIFNotSupported=0x7f120531;
    public static final int str_feeds_tipsHashtagLimit=0x7f120532;
    public static final int str_feeds_tipsNoComment=0x7f120533;
    public static final int str_feeds_tipsPicUploadFailed=0x7f120534;
    public static final int str_feeds_tipsPostDeleted1=0x7f120535;
    public static final int str_feeds_tipsPostDeleted2=0x7f120536;
    public static final int str_feeds_tipsPublishComment=0x7f120537;
    public static final int str_feeds_tipsPublishPost=0x7f120538;
    public static final int str_feeds_tipsWordCountLimit=0x7f120539;
    public static final int str_feeds_titleAddHashtags=0x7f12053a;
    public static final int str_feeds_titleAllHashtags=0x7f12053b;
    public static final int str_feeds_titleAllReplies=0x7f12053c;
    public static final int str_feeds_titleHotTopics=0x7f12053d;
    public static final int str_feeds_titleRankByHottest=0x7f12053e;
    public static final int str_feeds_titleRankByLatest=0x7f12053f;
    public static final int str_feeds_totalPosts=0x7f120540;
    public static final int str_feeds_totalViews=0x7f120541;
    public static final int str_feeds_view=0x7f120542;
    /**
     * BtnSetting, DragAdjustOrder and EditBtn lead the general block only because their first
     * letters are uppercase. They sit ahead of btnConfirm even though both are button labels.
     */
    public static final int str_general_BtnSetting=0x7f120543;
    public static final int str_general_DragAdjustOrder=0x7f120544;
    public static final int str_general_EditBtn=0x7f120545;
    public static final int str_general_admin=0x7f120546;
    public static final int str_general_btnConfirm=0x7f120547;
    public static final int str_general_btnGotIt=0x7f120548;
    public static final int str_general_btnMore=0x7f120549;
    public static final int str_general_btnNext=0x7f12054a;
    public static final int str_general_btnNext2=0x7f12054b;
    public static final int str_general_btnNo=0x7f12054c;
    public static final int str_general_btnOk=0x7f12054d;
    public static final int str_general_btnPrev=0x7f12054e;
    public static final int str_general_btnRemove=0x7f12054f;
    public static final int str_general_btnReport=0x7f120550;
    public static final int str_general_btnRetry=0x7f120551;
    public static final int str_general_btnViewMore=0x7f120552;
    public static final int str_general_btnYes=0x7f120553;
    /**
     * btncustomise, with a lowercase 'c', sorts after btnYes and is not grouped with the
     * capitalised btn names.
     */
    public static final int str_general_btncustomise=0x7f120554;
    public static final int str_general_communityGuide=0x7f120555;
    public static final int str_general_creator=0x7f120556;
    public static final int str_general_emojiTip=0x7f120557;
    public static final int str_general_enterTip=0x7f120558;
    public static final int str_general_eventMod=0x7f120559;
    public static final int str_general_hourAgo=0x7f12055a;
    public static final int str_general_latest=0x7f12055b;
    public static final int str_general_loadingFailBtn=0x7f12055c;
    public static final int str_general_minAgo=0x7f12055d;
    public static final int str_general_private=0x7f12055e;
    public static final int str_general_public=0x7f12055f;
    public static final int str_general_recent=0x7f120560;
    public static final int str_general_reconnecting=0x7f120561;
    public static final int str_general_tipFailed=0x7f120562;
    public static final int str_general_tipInternetFail=0x7f120563;
    public static final int str_general_tipSuccessful=0x7f120564;
    public static final int str_general_today=0x7f120565;
    public static final int str_general_yesterday=0x7f120566;
    public static final int str_guide_bodyGuideInfo=0x7f120567;
    public static final int str_guide_bodyIntroCommunityGuide=0x7f120568;
    public static final int str_guide_btnAcquireAndWearTitle=0x7f120569;
    public static final int str_guide_btnAcquireOnly=0x7f12056a;
    public static final int str_guide_btnAcquireTitle=0x7f12056b;
    public static final int str_guide_btnComplete=0x7f12056c;
    public static final int str_guide_btnGo=0x7f12056d;
    public static final int str_guide_btnGoMeetNewPlayers=0x7f12056e;
    public static final int str_guide_contentGuideTips1=0x7f12056f;
    public static final int str_guide_contentGuideTips2=0x7f120570;
    public static final int str_guide_contentGuideTips3=0x7f120571;
    public static final int str_guide_contentGuideTips4=0x7f120572;
    public static final int str_guide_contentGuideTips5=0x7f120573;
    public static final int str_guide_tabGuideTips1=0x7f120574;
    public static final int str_guide_tabGuideTips2=0x7f120575;
    public static final int str_guide_tabGuideTips3=0x7f120576;
    public static final int str_guide_tabGuideTips4=0x7f120577;
    public static final int str_guide_tabGuideTips5=0x7f120578;
    public static final int str_guide_tipsGuide=0x7f120579;
    public static final int str_guide_titleAcquiredSuccessfully=0x7f12057a;
    public static final int str_guide_titleCommunityGuide=0x7f12057b;
    public static final int str_guide_titleGoMeetNewPlayers=0x7f12057c;
    public static final int str_guide_titleGuideInfo=0x7f12057d;
    public static final int str_guide_titleGuideTips=0x7f12057e;
    public static final int str_guide_titleHowtoBeCommunityGuide1=0x7f12057f;
    public static final int str_guide_titleHowtoBeCommunityGuide2=0x7f120580;
    public static final int str_guide_titleHowtoBeCommunityGuide3=0x7f120581;
    public static final int str_guide_titleIntroCommunityGuide=0x7f120582;
    public static final int str_guide_titleTask1=0x7f120583;
    public static final int str_guide_titleTask2=0x7f120584;
    public static final int str_guide_titleTask3=0x7f120585;
    public static final int str_guide_titleTask4=0x7f120586;
    public static final int str_guide_toastAcquired=0x7f120587;
    public static final int str_guide_toastAcquiredAndWorn=0x7f120588;
    /**
     * In the insetting block the Category, Item and Tab entries come before agree... for the same
     * uppercase-first reason.
     */
    public static final int str_insetting_CategoryCustomize=0x7f120589;
    public static final int str_insetting_CategoryGraphic=0x7f12058a;
    public static final int str_insetting_ItemAvatarDisplayQuality=0x7f12058b;
    public static final int str_insetting_ItemFrameRate=0x7f12058c;
    public static final int str_insetting_ItemGraphic=0x7f12058d;
    public static final int str_insetting_ItemResolution=0x7f12058e;
    public static final int str_insetting_TabConventional=0x7f12058f;
    public static final int str_insetting_TabPerformance=0x7f120590;
    public static final int str_insetting_agreeAvatarClone=0x7f120591;
    /**
     * The three Choice entries follow agreeAvatarClone because "agreeAvatarClone" is a prefix of
     * their names, and a shorter prefix sorts first.
     */
    public static final int str_insetting_agreeAvatarCloneChoice1=0x7f120592;
    public static final int str_insetting_agreeAvatarCloneChoice2=0x7f120593;
    public static final int str_insetting_agreeAvatarCloneChoice3=0x7f120594;
    public static final int str_insetting_agreeInteraction=0x7f120595;
    public static final int str_insetting_agreeNearMe=0x7f120596;
    public static final int str_insetting_agreeNearMeExp=0x7f120597;
    public static final int str_insetting_agreeURL=0x7f120598;
    public static final int str_insetting_antialiasing=0x7f120599;
    public static final int str_insetting_avatarDownloadTip=0x7f12059a;
    public static final int str_insetting_avatarDynamicBones=0x7f12059b;
    public static final int str_insetting_avatarMaxDownload=0x7f12059c;
    public static final int str_insetting_avatarSound=0x7f12059d;
    public static final int str_insetting_comprehensive=0x7f12059e;
    public static final int str_insetting_downgradeItem=0x7f12059f;
    public static final int str_insetting_downgradeTip=0x7f1205a0;
    /**
     * Last entry in this table, index 0x5a1. A string resource added later in sort order would
     * take the next free index, 0x7f1205a2.
     */
    public static final int str_insetting_equipmentPressure=0x7f1205a1;
}
