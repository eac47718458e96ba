/*
 * Forwards its seed to DigestSeedBase and defines the empty seed as the empty string's digest.
 */
package app.digest;

final class SeedDigestA extends DigestSeedBase
{
   SeedDigestA(byte[] seed)
   {
      super(seed);
   }

   @Override
   protected final byte[] getEmptySeed()
   {
      return DigestUtil.digest("");
   }
}
