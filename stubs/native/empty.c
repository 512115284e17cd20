/*
 * Stand-in for libaudioels.so, libffmpeg.so and liblivesender.so, the native half of Baidu's live sender
 * SDK, which no registry serves. cmsMenu.getBdCmdChConst loads them before it uses the SDK; the SDK's
 * stand-in (stubs/com/baidu/channelrtc/medialivesender) is plain Java, so these libraries hold nothing.
 * The build compiles this file once for each of the three names.
 */
