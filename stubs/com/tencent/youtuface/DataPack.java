// Stand-in for the Youtu face engine (com.tencent.youtuface): the facts about the frames that go
// with an upload. The unlicensed stand-in engine makes no uploads, so it carries nothing.
package com.tencent.youtuface;

public class DataPack {
}
