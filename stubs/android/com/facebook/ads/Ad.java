// Stand-in for Facebook's Audience Network SDK, which no registry here serves: called members only.
package com.facebook.ads;

public interface Ad {
}
