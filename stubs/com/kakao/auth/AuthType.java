// Stand-in for the Kakao SDK: the login kinds a session can be opened with.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK, KAKAO_STORY, KAKAO_ACCOUNT, KAKAO_LOGIN_ALL
}
