// Stand-in for Recovery's RecoveryCallback (com.zxy.recovery.callback): told about a crash the library recovers from.
package com.zxy.recovery.callback;

public interface RecoveryCallback {

    void stackTrace(String exceptionMessage);

    void cause(String cause);

    void exception(String exceptionType, String throwClassName, String throwMethodName, int throwLineNumber);

    void throwable(Throwable throwable);
}
