/*
 * Arithmetic modulo the prime 929 using tables of powers of 3 and their discrete logarithms, so
 * multiplication becomes adding exponents and inversion becomes negating one. The shared instance
 * builds both tables once.
 */
package app.math;

import app.common.ObjectBinding;

public final class ModularExpLogTable
{
	public static final ModularExpLogTable instance;
	public final int[]                 expTable  = new int[ 929 ];
	public final int[]                 logTable  = new int[ 929 ];
	public final ObjectBinding         oneElement;
	public final ObjectBinding         zeroElement;
	static { instance = new ModularExpLogTable(); }
	
	public ModularExpLogTable()
	{
		// powers of 3 modulo 929 and their discrete logarithms
		int v = 1;
		for( int i = 0; i < 929; i++ )
		{
			this.expTable[ i ] = v;
			v                  = v * 3 % 929;
		}
		for( int i2 = 0; i2 < 928; i2++ )
			this.logTable[ this.expTable[ i2 ] ] = i2;
		this.zeroElement = new ObjectBinding( this, new int[] { 0 } );
		this.oneElement  = new ObjectBinding( this, new int[] { 1 } );
	}
	
	/**
	 * Assumes both arguments are already in 0..928; for example 900 + 50 = 950 gives 21.
	 */
	public final int addMod( int left, int right ) { return ( left + right ) % 929; }
	
	public final int invert( int value )
	{
		if( value == 0 )
			throw new ArithmeticException();
		final int log = this.logTable[ value ];
		// Compute the multiplicative inverse
		final int inverseLog = 928 - log;
		return this.expTable[ inverseLog ];
	}
	
	public final int multiply( int left, int right )
	{
		if( left == 0 || right == 0 )
			return 0;
		final int exponent = ( this.logTable[ left ] +
		                       this.logTable[ right ] ) % 928;
		return this.expTable[ exponent ];
	}
}
