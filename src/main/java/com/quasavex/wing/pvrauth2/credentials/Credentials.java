/*
 * Value object for account login data: account type, password, email, phone, auth and SSO tokens,
 * SSO id and provider. Instances are made only through Builder, which newBuilder seeds with a
 * default account type, and pass between components as a Parcelable. writeToParcel and CREATOR
 * must handle the fields in the same order. toString masks the password and tokens.
 */
package com.quasavex.wing.pvrauth2.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasavex.wing.pvrauth2.parcel.ParcelUtils;

/**
 * Plaintext, internal representation of account credentials.
 */
public class Credentials implements Parcelable {
    private String accountType;
    private String password;
    private String email;
    private String phone;
    private String authToken;
    private String ssoToken;
    private String ssoId;
    /**
     * Stays 0 unless setSsoProvider is called, since the builder's int field defaults to 0.
     */
    private int ssoProvider;

    /**
     * The field order here is the parcel format: createFromParcel reads in exactly this order, so
     * adding or moving a field means changing both sides. Each string goes through
     * ParcelUtils.writeNullableString, matched by readNullableString when reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeNullableString(dest, accountType);
        ParcelUtils.writeNullableString(dest, password);
        ParcelUtils.writeNullableString(dest, email);
        ParcelUtils.writeNullableString(dest, phone);
        ParcelUtils.writeNullableString(dest, authToken);
        ParcelUtils.writeNullableString(dest, ssoToken);
        ParcelUtils.writeNullableString(dest, ssoId);
        dest.writeInt(ssoProvider);
    }

    public String getAccountType() {
        return accountType;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public String getSsoId() {
        return ssoId;
    }

    public int getSsoProvider() {
        return ssoProvider;
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Credentials> CREATOR
            = new Parcelable.Creator<Credentials>() {
        // Starts from newBuilder, but the account type read from the parcel then replaces the
        // default, even when the parceled value is null.
        @Override public Credentials createFromParcel(Parcel p) {
            return Credentials.newBuilder()
                    .setAccountType(ParcelUtils.readNullableString(p))
                    .setPassword(ParcelUtils.readNullableString(p))
                    .setEmail(ParcelUtils.readNullableString(p))
                    .setPhone(ParcelUtils.readNullableString(p))
                    .setAuthToken(ParcelUtils.readNullableString(p))
                    .setSsoToken(ParcelUtils.readNullableString(p))
                    .setSsoId(ParcelUtils.readNullableString(p))
                    .setSsoProvider(p.readInt())
                    .build();
        }
        @Override public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };


    /**
     * Every builder from here starts with account type com.quasavex.wing.account, which
     * VerificationCodeSender treats as the case that is not register. Calling new Builder()
     * directly leaves the account type null.
     */
    public static Builder newBuilder() {
        return (new Builder()).setAccountType("com.quasavex.wing.account");
    }

    public static class Builder {
        private String accountType;
        private String password;
        private String email;
        private String phone;
        private String authToken;
        private String ssoToken;
        private String ssoId;
        int ssoProvider;

        /**
         * Copies the current builder values into a new Credentials, so later setter calls on the
         * same builder do not change objects already built.
         */
        public Credentials build() {
            Credentials credentials = new Credentials();
            credentials.accountType = this.accountType;
            credentials.password = this.password;
            credentials.email = this.email;
            credentials.phone = this.phone;
            credentials.authToken = this.authToken;
            credentials.ssoToken = this.ssoToken;
            credentials.ssoId = this.ssoId;
            credentials.ssoProvider = this.ssoProvider;
            return credentials;
        }

        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
            return this;
        }

        public Builder setSsoId(String ssoId) {
            this.ssoId = ssoId;
            return this;
        }

        public Builder setSsoProvider(int ssoProvider) {
            this.ssoProvider = ssoProvider;
            return this;
        }
    }

    /**
     * Password and both tokens print as *** when set and null otherwise, so logs show whether they
     * are present but not their values. Email, phone and SSO id print in full. Pairs are joined by
     * commas with no spaces, for example [Credentials]AccountType =
     * com.quasavex.wing.account,Password = ***,Email = null,…
     */
    @Override
    public String toString() {
        return  "[Credentials]" +
                "AccountType = "+accountType+"," +
                "Password = "+(password == null ? "null" : "***")+"," +
                "Email = "+email+"," +
                "Phone = "+phone+"," +
                "AuthToken = "+(authToken == null ? "null" : "***")+"," +
                "SsoToken = "+(ssoToken == null ? "null" : "***")+"," +
                "SsoId = "+ssoId+"," +
                "SsoProvider = "+ssoProvider;
    }
}
