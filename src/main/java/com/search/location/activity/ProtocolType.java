/*
 * Names which document ProtocolActivity shows; it is passed as a Serializable extra.
 */
package com.search.location.activity;

enum ProtocolType {
    agreement, privacy
}
