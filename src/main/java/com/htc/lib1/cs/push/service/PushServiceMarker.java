package com.htc.lib1.cs.push.service;

/**
 * Empty class.
 */
class PushServiceMarker {

}
