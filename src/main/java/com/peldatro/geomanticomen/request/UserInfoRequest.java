/*
 * Builds a fieldless POST to /api/userInfo whose body is {} and whose URL has no query.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class UserInfoRequest extends PostRequest {

    public UserInfoRequest() {
        super("API_ID_REQUEST_USER_INFO", "/api/userInfo");
    }

}
