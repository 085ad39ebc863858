// Stand-in for the Awesome Dialog library's button action: exec() runs when its button is pressed.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
