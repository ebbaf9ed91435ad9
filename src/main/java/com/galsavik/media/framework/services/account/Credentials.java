package com.galsavik.media.framework.services.account;

public interface Credentials {
    String getUsername();

    String getPassword();
}
