/*
 * Reports an invalid attempt to place a fragment into a container and keeps the container for
 * inspection. Kind 1 builds the message for a container that is not a FragmentContainerView; any
 * other kind builds the <fragment> tag message.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerViewException extends FragmentException
{
	public final ViewGroup container;
	
	public FragmentContainerViewException( Fragment fragment, ViewGroup container, int kind )
	{
		super( fragment,
		       kind == 1 ?
		       new StringBuilder( "Attempting to add fragment " ).append( fragment )
		                                                         .append( " to container " ).append( container )
		                                                         .append( " which is not a FragmentContainerView" )
		                                                         .toString() :
		       new StringBuilder( "Attempting to use <fragment> tag to add fragment " )
		                          .append( fragment ).append( " to container " ).append( container ).toString() );
		this.container = container;
		
	}
	
	
}
