package com.htc.lib1.cs.pns;

/**
 * Enum for specifying the network registration policy.
 * 
 * There two policies we support:
 * 
 * ALWAYS_REGISTER : Start network registration unconditionally.
 * REGISTER_ON_SIGNED_IN : Start network registration whenever user signs in
 * to an account.
 */
public enum RegistrationPolicy {
    /**
     * ALWAYS_REGISTER is the default in both PnsRegistrar and PnsRegistrarBuilder.
     */
    ALWAYS_REGISTER, REGISTER_ON_SIGNED_IN
}
