// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, the callback of register and the other commands.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

public interface b {
    void d(int code, String registerId);

    void i(int code);

    void a(int code, List<e> results);

    void b(int code, List<e> results);

    void c(int code, List<e> results);

    void d(int code, List<e> results);

    void g(int code, List<e> results);

    void h(int code, List<e> results);

    void i(int code, List<e> results);

    void d(int code, int status);

    void e(int code, int status);

    void e(int code, String result);

    void e(int code, List<e> results);

    void f(int code, List<e> results);
}
