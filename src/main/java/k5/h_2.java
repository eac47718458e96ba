package k5;

import z4.v_2;

public final class h_2 implements x4.j_2 {
  private final a5.d_2 pool;

  public h_2(a5.d_2 pool) {
    this.pool = pool;
  }

  @Override
  public boolean a(Object source, x4.h_2 options) {
    return this.canHandle((w4.a_2) source, options);
  }

  @Override
  public v_2 b(Object source, int width, int height, x4.h_2 options) {
    return this.decodeResource((w4.a_2) source, width, height, options);
  }

  /**
   * Width, height and options are not used; the result depends only on source.a() and the pool.
   */
  public v_2 decodeResource(w4.a_2 source, int width, int height, x4.h_2 options) {
    return g5.g_2.f(source.a(), this.pool);
  }

  /**
   * Always true, so this decoder accepts every source it is offered.
   */
  public boolean canHandle(w4.a_2 source, x4.h_2 options) {
    return true;
  }
}
