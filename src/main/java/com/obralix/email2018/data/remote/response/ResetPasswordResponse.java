package com.obralix.email2018.data.remote.response;

/** Body of the answer to a reset-password request; its content is not read. */
public class ResetPasswordResponse {
}
