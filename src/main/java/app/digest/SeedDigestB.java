/*
 * Same as the other seed digest: it forwards the seed, and its empty seed digests the empty
 * string.
 */
package app.digest;

final class SeedDigestB extends DigestSeedBase
{
   SeedDigestB(byte[] seed)
   {
      super(seed);
   }

   @Override
   protected final byte[] getEmptySeed()
   {
      return DigestUtil.digest("");
   }
}
