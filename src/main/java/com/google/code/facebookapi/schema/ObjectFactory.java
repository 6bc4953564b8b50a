/*
 * Acts as the JAXB registry for the API's XML response schema. The no-argument create methods each
 * return a fresh, empty bound object. The annotated create methods wrap a value in a JAXBElement
 * named by one of the static QName constants, which is how top-level response elements whose
 * content is a plain Boolean, Integer, Long or String, or a shared bean type, get a declared name.
 * When a JAXBContext is built from this class, JAXB reads the element declarations from the
 * annotations, so a response root such as error_response resolves to its declared value type.
 * There is no instance state: every QName is a static constant built once at class initialisation,
 * and the instance methods read nothing but those constants.
 */
package com.google.code.facebookapi.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _FeedPublishTemplatizedActionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_publishTemplatizedAction_response");
	/**
	 * QName equality compares only the namespace URI and the local part and ignores the prefix.
	 * Comparing an unmarshalled element's getName() against a constant like this one therefore
	 * matches no matter which prefix the incoming document used for the namespace.
	 */
	private final static QName _DataIncHashValueResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_incHashValue_response");
	/**
	 * Every constant is private, static and final, so it is created once when the class
	 * initialises, before any create method can run. Each wrapper made by the matching method then
	 * shares that single QName instance instead of allocating a new name per element.
	 */
	private final static QName _DataRenameObjectTypeResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_renameObjectType_response");
	private final static QName _AdminSetRestrictionInfoResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_setRestrictionInfo_response");
	private final static QName _NotesEditResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notes_edit_response");
	private final static QName _StreamRemoveResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_remove_response");
	private final static QName _AdminGetLiveStreamViaLinkResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_getLiveStreamViaLink_response");
	private final static QName _MessageSetThreadReadStatusResponse_QNAME = new QName("http://api.facebook.com/1.0/", "message_setThreadReadStatus_response");
	/**
	 * This is the only element whose value type is the exception bean rather than a reply payload.
	 * Comparing a parsed root's name with this constant tells an error reply apart from a normal
	 * one before its value is read, because the value class differs from every other declaration
	 * here.
	 */
	private final static QName _ErrorResponse_QNAME = new QName("http://api.facebook.com/1.0/", "error_response");
	private final static QName _DataGetObjectPropertyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getObjectProperty_response");
	private final static QName _AdminUnbanUsersResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_unbanUsers_response");
	/**
	 * data_removeHashKeys and data_removeHashKey further down differ only by the trailing s, yet
	 * they are separate elements with separate constants and factory methods. Keeping the two
	 * local names distinct is what keeps the two declarations apart; merging or retyping one would
	 * change which element a reply binds to.
	 */
	private final static QName _DataRemoveHashKeysResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_removeHashKeys_response");
	private final static QName _DashboardClearCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_clearCount_response");
	private final static QName _FbmlRegisterCustomTagsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_registerCustomTags_response");
	/**
	 * This constant names an element whose content is a bean, VideoLimits, rather than a simple
	 * value. The declared type is fixed in the factory method that uses this name, not here, so
	 * the constant itself carries only the namespace and local part.
	 */
	private final static QName _VideoGetUploadLimitsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "video_getUploadLimits_response");
	private final static QName _DataUndefineObjectPropertyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_undefineObjectProperty_response");
	private final static QName _MessageCreateThreadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "message_createThread_response");
	private final static QName _DataRemoveAssociationsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_removeAssociations_response");
	private final static QName _EventsRsvpResponse_QNAME = new QName("http://api.facebook.com/1.0/", "events_rsvp_response");
	private final static QName _UsersSetStatusResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_setStatus_response");
	/**
	 * data_setUserPreference here and data_setUserPreferences further down are two distinct
	 * elements that differ by one letter. Both are declared Boolean in their factory methods, so a
	 * value read from either looks the same, and only the element name tells which call produced
	 * it.
	 */
	private final static QName _DataSetUserPreferenceResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setUserPreference_response");
	private final static QName _UsersHasAppPermissionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_hasAppPermission_response");
	private final static QName _DataUndefineAssociationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_undefineAssociation_response");
	private final static QName _DataUpdateObjectResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_updateObject_response");
	private final static QName _PagesIsFanResponse_QNAME = new QName("http://api.facebook.com/1.0/", "pages_isFan_response");
	private final static QName _FeedDeactivateTemplateBundleByIDResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_deactivateTemplateBundleByID_response");
	private final static QName _CommentsAddResponse_QNAME = new QName("http://api.facebook.com/1.0/", "comments_add_response");
	private final static QName _GiftsGetResponse_QNAME = new QName("http://api.facebook.com/1.0/", "gifts_get_response");
	private final static QName _DataRenameAssociationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_renameAssociation_response");
	private final static QName _NotificationsMarkReadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notifications_markRead_response");
	private final static QName _NotificationsGetListResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notifications_getList_response");
	private final static QName _StreamPublishResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_publish_response");
	private final static QName _StreamGetResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_get_response");
	private final static QName _DataDefineObjectPropertyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_defineObjectProperty_response");
	private final static QName _StreamAddCommentResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_addComment_response");
	private final static QName _PagesIsAdminResponse_QNAME = new QName("http://api.facebook.com/1.0/", "pages_isAdmin_response");
	private final static QName _DataDropObjectTypeResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_dropObjectType_response");
	private final static QName _VideoUploadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "video_upload_response");
	private final static QName _AdminGetAppPropertiesResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_getAppProperties_response");
	private final static QName _ProfileGetFBMLResponse_QNAME = new QName("http://api.facebook.com/1.0/", "profile_getFBML_response");
	private final static QName _AdminSetLiveStreamViaLinkResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_setLiveStreamViaLink_response");
	/**
	 * The local part is case-sensitive in QName equality, so the lowercase h in sethidden has to
	 * stay exactly as written. It must match both the annotation on createStreamSethiddenResponse
	 * and the element name in incoming documents, or that element will not be recognised.
	 */
	private final static QName _StreamSethiddenResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_sethidden_response");
	private final static QName _MessageBranchFromThreadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "message_branchFromThread_response");
	private final static QName _DataSetHashValueResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setHashValue_response");
	/**
	 * intl_uploadNativeStrings and fbml_uploadNativeStrings share the suffix but not the prefix.
	 * Because the prefix is part of the local name, they are two unrelated declarations, and both
	 * happen to carry a Boolean value.
	 */
	private final static QName _IntlUploadNativeStringsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "intl_uploadNativeStrings_response");
	private final static QName _AuthGetSessionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_getSession_response");
	private final static QName _PaymentsUpdateOrderResponse_QNAME = new QName("http://api.facebook.com/1.0/", "payments_updateOrder_response");
	private final static QName _AdminGetAllocationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_getAllocation_response");
	private final static QName _EventsGetMembersResponse_QNAME = new QName("http://api.facebook.com/1.0/", "events_getMembers_response");
	private final static QName _DataGetAssociationDefinitionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getAssociationDefinition_response");
	private final static QName _CommentsRemoveResponse_QNAME = new QName("http://api.facebook.com/1.0/", "comments_remove_response");
	private final static QName _AuthGetSignedPublicSessionDataResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_getSignedPublicSessionData_response");
	private final static QName _FeedPublishUserActionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_publishUserAction_response");
	private final static QName _DataRemoveAssociatedObjectsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_removeAssociatedObjects_response");
	private final static QName _DataDefineAssociationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_defineAssociation_response");
	private final static QName _PaymentsSetPropertiesResponse_QNAME = new QName("http://api.facebook.com/1.0/", "payments_setProperties_response");
	private final static QName _FbmlDeleteCustomTagsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_deleteCustomTags_response");
	private final static QName _AdminSetAppPropertiesResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_setAppProperties_response");
	private final static QName _FbmlRefreshImgSrcResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_refreshImgSrc_response");
	private final static QName _AuthRenewOfflineSessionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_renewOfflineSession_response");
	private final static QName _PhotosAddTagResponse_QNAME = new QName("http://api.facebook.com/1.0/", "photos_addTag_response");
	private final static QName _FeedPublishActionOfUserResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_publishActionOfUser_response");
	private final static QName _PermissionsRevokeApiAccessResponse_QNAME = new QName("http://api.facebook.com/1.0/", "permissions_revokeApiAccess_response");
	/**
	 * This constant is distinct from the singular data_setUserPreference declared earlier.
	 * Renaming either of them to match the other would give two declarations the same namespace
	 * and name, and JAXB would then reject the context as ambiguous.
	 */
	private final static QName _DataSetUserPreferencesResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setUserPreferences_response");
	private final static QName _PhotosUploadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "photos_upload_response");
	private final static QName _UsersGetLoggedInUserResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_getLoggedInUser_response");
	private final static QName _DataSetAssociationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setAssociation_response");
	private final static QName _DashboardDecrementCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_decrementCount_response");
	private final static QName _ApplicationGetPublicInfoResponse_QNAME = new QName("http://api.facebook.com/1.0/", "application_getPublicInfo_response");
	private final static QName _PhotosCreateAlbumResponse_QNAME = new QName("http://api.facebook.com/1.0/", "photos_createAlbum_response");
	private final static QName _DataRenameObjectPropertyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_renameObjectProperty_response");
	private final static QName _DataGetUserPreferenceResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getUserPreference_response");
	private final static QName _FbmlUploadNativeStringsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_uploadNativeStrings_response");
	private final static QName _LinksPostResponse_QNAME = new QName("http://api.facebook.com/1.0/", "links_post_response");
	private final static QName _AuthExpireSessionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_expireSession_response");
	private final static QName _UsersIsVerifiedResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_isVerified_response");
	private final static QName _PaymentsGetOrderDetailsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "payments_getOrderDetails_response");
	private final static QName _AuthGetAppPublicKeyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_getAppPublicKey_response");
	private final static QName _DataGetHashValueResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getHashValue_response");
	private final static QName _NotificationsGetResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notifications_get_response");
	private final static QName _PermissionsGrantApiAccessResponse_QNAME = new QName("http://api.facebook.com/1.0/", "permissions_grantApiAccess_response");
	private final static QName _AuthRevokeAuthorizationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_revokeAuthorization_response");
	private final static QName _PagesIsAppAddedResponse_QNAME = new QName("http://api.facebook.com/1.0/", "pages_isAppAdded_response");
	private final static QName _DataGetObjectResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getObject_response");
	private final static QName _FbmlRefreshRefUrlResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_refreshRefUrl_response");
	/**
	 * data_deleteObjects here and data_deleteObject further down are separate names, both declared
	 * Boolean. The same singular and plural split occurs for removeAssociation, setAssociation and
	 * removeHashKey, and each member of every pair has its own constant.
	 */
	private final static QName _DataDeleteObjectsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_deleteObjects_response");
	private final static QName _DataSetCookieResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setCookie_response");
	private final static QName _DataRemoveHashKeyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_removeHashKey_response");
	private final static QName _ProfileSetInfoResponse_QNAME = new QName("http://api.facebook.com/1.0/", "profile_setInfo_response");
	private final static QName _UsersIsAppAddedResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_isAppAdded_response");
	/**
	 * The camel-cased liveMessage before the underscore is part of the local name and must keep
	 * its exact case. QName matching does no case folding, so liveMessage_send and
	 * livemessage_send would be different elements.
	 */
	private final static QName _LiveMessageSendResponse_QNAME = new QName("http://api.facebook.com/1.0/", "liveMessage_send_response");
	private final static QName _EventsCreateResponse_QNAME = new QName("http://api.facebook.com/1.0/", "events_create_response");
	private final static QName _NotificationsSendEmailResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notifications_sendEmail_response");
	private final static QName _AuthPromoteSessionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_promoteSession_response");
	private final static QName _StreamAddLikeResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_addLike_response");
	private final static QName _GiftsUpdateResponse_QNAME = new QName("http://api.facebook.com/1.0/", "gifts_update_response");
	private final static QName _AdminGetRestrictionInfoResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_getRestrictionInfo_response");
	private final static QName _PaymentsGetOrdersResponse_QNAME = new QName("http://api.facebook.com/1.0/", "payments_getOrders_response");
	private final static QName _MessageReplyToThreadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "message_replyToThread_response");
	private final static QName _DataCreateObjectResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_createObject_response");
	private final static QName _DashboardIncrementCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_incrementCount_response");
	private final static QName _NotesCreateResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notes_create_response");
	private final static QName _AuthCreateTokenResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_createToken_response");
	private final static QName _LinksPreviewResponse_QNAME = new QName("http://api.facebook.com/1.0/", "links_preview_response");
	private final static QName _DataSetObjectPropertyResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setObjectProperty_response");
	private final static QName _DashboardSetNewsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_setNews_response");
	private final static QName _NotesDeleteResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notes_delete_response");
	private final static QName _AuthRevokeExtendedPermissionResponse_QNAME = new QName("http://api.facebook.com/1.0/", "auth_revokeExtendedPermission_response");
	private final static QName _DataDeleteObjectResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_deleteObject_response");
	private final static QName _EventsEditResponse_QNAME = new QName("http://api.facebook.com/1.0/", "events_edit_response");
	private final static QName _FeedRegisterTemplateBundleResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_registerTemplateBundle_response");
	private final static QName _DataGetAssociatedObjectCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_getAssociatedObjectCount_response");
	private final static QName _DataRemoveAssociationResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_removeAssociation_response");
	private final static QName _EventsCancelResponse_QNAME = new QName("http://api.facebook.com/1.0/", "events_cancel_response");
	private final static QName _ProfileSetInfoOptionsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "profile_setInfoOptions_response");
	private final static QName _StreamRemoveLikeResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_removeLike_response");
	private final static QName _DataSetAssociationsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_setAssociations_response");
	private final static QName _FbmlSetRefHandleResponse_QNAME = new QName("http://api.facebook.com/1.0/", "fbml_setRefHandle_response");
	private final static QName _GroupsGetMembersResponse_QNAME = new QName("http://api.facebook.com/1.0/", "groups_getMembers_response");
	private final static QName _DashboardGetCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_getCount_response");
	private final static QName _DashboardClearNewsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_clearNews_response");
	private final static QName _FeedPublishStoryToUserResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_publishStoryToUser_response");
	private final static QName _StreamRemoveCommentResponse_QNAME = new QName("http://api.facebook.com/1.0/", "stream_removeComment_response");
	private final static QName _ProfileSetFBMLResponse_QNAME = new QName("http://api.facebook.com/1.0/", "profile_setFBML_response");
	private final static QName _UsersIsAppUserResponse_QNAME = new QName("http://api.facebook.com/1.0/", "users_isAppUser_response");
	private final static QName _AdminBanUsersResponse_QNAME = new QName("http://api.facebook.com/1.0/", "admin_banUsers_response");
	/**
	 * The uppercase ID at the end of this local name is significant. The factory that uses it
	 * wraps a TemplateBundle bean, unlike feed_registerTemplateBundle_response, which carries only
	 * a Long.
	 */
	private final static QName _FeedGetRegisteredTemplateBundleByIDResponse_QNAME = new QName("http://api.facebook.com/1.0/", "feed_getRegisteredTemplateBundleByID_response");
	private final static QName _StatusSetResponse_QNAME = new QName("http://api.facebook.com/1.0/", "status_set_response");
	private final static QName _DataCreateObjectTypeResponse_QNAME = new QName("http://api.facebook.com/1.0/", "data_createObjectType_response");
	private final static QName _ConnectGetUnconnectedFriendsCountResponse_QNAME = new QName("http://api.facebook.com/1.0/", "connect_getUnconnectedFriendsCount_response");
	private final static QName _DashboardGetNewsResponse_QNAME = new QName("http://api.facebook.com/1.0/", "dashboard_getNews_response");
	private final static QName _MessageDeleteThreadResponse_QNAME = new QName("http://api.facebook.com/1.0/", "message_deleteThread_response");
	private final static QName _NotificationsSendResponse_QNAME = new QName("http://api.facebook.com/1.0/", "notifications_send_response");

	/**
	 * Each no-argument factory returns a new, unpopulated instance on every call. JAXB treats
	 * create-prefixed methods without an element declaration in a registry as factories and binds
	 * their return types into a context built from this class. Removing one can therefore drop
	 * that type from the context if nothing else refers to it.
	 */
	public ConnectUnregisterUsersResponse createConnectUnregisterUsersResponse() {
		return new ConnectUnregisterUsersResponse();
	}

	/**
	 * Two calls never return the same object, so callers can fill one instance without affecting
	 * another. The factory sets no properties, so every field starts as the bean's own constructor
	 * leaves it.
	 */
	public NotificationCount createNotificationCount() {
		return new NotificationCount();
	}

	public SessionInfo createSessionInfo() {
		return new SessionInfo();
	}

	public DataGetObjectsResponse createDataGetObjectsResponse() {
		return new DataGetObjectsResponse();
	}

	public PageParking createPageParking() {
		return new PageParking();
	}

	public DeveloperInfo createDeveloperInfo() {
		return new DeveloperInfo();
	}

	public GroupMember createGroupMember() {
		return new GroupMember();
	}

	/**
	 * LocaleData.Strings has to be a static nested class, because it is created with new and no
	 * enclosing LocaleData instance. The method name joins the outer and inner class names, and
	 * every other nested-type factory here follows the same pattern.
	 */
	public LocaleData.Strings createLocaleDataStrings() {
		return new LocaleData.Strings();
	}

	public EducationInfo.Concentrations createEducationInfoConcentrations() {
		return new EducationInfo.Concentrations();
	}

	public ObjectPropertyInfo createObjectPropertyInfo() {
		return new ObjectPropertyInfo();
	}

	public StreamAppData createStreamAppData() {
		return new StreamAppData();
	}

	public CommentsGetResponse createCommentsGetResponse() {
		return new CommentsGetResponse();
	}

	public VideoLimits createVideoLimits() {
		return new VideoLimits();
	}

	/**
	 * EventMembers has four nested part types, Attending, NotReplied, Unsure and Declined. Each
	 * has its own factory, placed at scattered points in this class rather than grouped together.
	 * The outer EventMembers has a separate factory further down, and calling one does not call
	 * the others.
	 */
	public EventMembers.Attending createEventMembersAttending() {
		return new EventMembers.Attending();
	}

	public StreamComments createStreamComments() {
		return new StreamComments();
	}

	public DataGetObjectTypesResponse createDataGetObjectTypesResponse() {
		return new DataGetObjectTypesResponse();
	}

	public StreamAttachment.Properties createStreamAttachmentProperties() {
		return new StreamAttachment.Properties();
	}

	public NotificationData createNotificationData() {
		return new NotificationData();
	}

	public HsInfo createHsInfo() {
		return new HsInfo();
	}

	public StreamPhoto createStreamPhoto() {
		return new StreamPhoto();
	}

	public ConnectRegisterUsersResponse createConnectRegisterUsersResponse() {
		return new ConnectRegisterUsersResponse();
	}

	public EventsGetResponse createEventsGetResponse() {
		return new EventsGetResponse();
	}

	/**
	 * User.WorkHistory is one of seven nested User types with factories here. The others are
	 * Affiliations, MeetingSex, EducationHistory, Family, EmailHashes and MeetingFor. All are
	 * static nested classes created without an enclosing User.
	 */
	public User.WorkHistory createUserWorkHistory() {
		return new User.WorkHistory();
	}

	public GroupsGetResponse createGroupsGetResponse() {
		return new GroupsGetResponse();
	}

	public DataGetCookiesResponse createDataGetCookiesResponse() {
		return new DataGetCookiesResponse();
	}

	public AdminGetMetricsResponse createAdminGetMetricsResponse() {
		return new AdminGetMetricsResponse();
	}

	public Cookie createCookie() {
		return new Cookie();
	}

	public Preference createPreference() {
		return new Preference();
	}

	public Notification createNotification() {
		return new Notification();
	}

	public StreamAttachment createStreamAttachment() {
		return new StreamAttachment();
	}

	public StreamFilter createStreamFilter() {
		return new StreamFilter();
	}

	public Group createGroup() {
		return new Group();
	}

	public StreamSwf createStreamSwf() {
		return new StreamSwf();
	}

	/**
	 * FqlQueryResponse, FqlMultiqueryResponse and FqlResult are three separate bean types, each
	 * with its own factory. This class does not relate them to each other; any nesting between
	 * them lives in the bean classes' own bindings.
	 */
	public FqlQueryResponse createFqlQueryResponse() {
		return new FqlQueryResponse();
	}

	public TemplateBundle createTemplateBundle() {
		return new TemplateBundle();
	}

	public UserStatus createUserStatus() {
		return new UserStatus();
	}

	public StreamPost createStreamPost() {
		return new StreamPost();
	}

	public Phrase createPhrase() {
		return new Phrase();
	}

	public FeedGetAppFriendStoriesResponse createFeedGetAppFriendStoriesResponse() {
		return new FeedGetAppFriendStoriesResponse();
	}

	public LinksGetStatsResponse createLinksGetStatsResponse() {
		return new LinksGetStatsResponse();
	}

	public TemplateBundle.ActionLinks createTemplateBundleActionLinks() {
		return new TemplateBundle.ActionLinks();
	}

	public StreamData.Posts createStreamDataPosts() {
		return new StreamData.Posts();
	}

	public PhotosGetAlbumsResponse createPhotosGetAlbumsResponse() {
		return new PhotosGetAlbumsResponse();
	}

	public Photo createPhoto() {
		return new Photo();
	}

	public Translation createTranslation() {
		return new Translation();
	}

	public StreamAttachment.Media createStreamAttachmentMedia() {
		return new StreamAttachment.Media();
	}

	public ShortStoryTemplate createShortStoryTemplate() {
		return new ShortStoryTemplate();
	}

	public Page createPage() {
		return new Page();
	}

	public FqlResult createFqlResult() {
		return new FqlResult();
	}

	public ObjectTypeInfo createObjectTypeInfo() {
		return new ObjectTypeInfo();
	}

	public NotificationData.Notifications createNotificationDataNotifications() {
		return new NotificationData.Notifications();
	}

	public PhotoTag createPhotoTag() {
		return new PhotoTag();
	}

	public ObjectAssociation createObjectAssociation() {
		return new ObjectAssociation();
	}

	/**
	 * Thread in this file resolves to the schema class in this package, not java.lang.Thread,
	 * because a type in the same package shadows the implicit java.lang import. An explicit import
	 * of java.lang.Thread would rebind the name, and then Thread.Messages would no longer compile.
	 */
	public Thread.Messages createThreadMessages() {
		return new Thread.Messages();
	}

	/**
	 * The same Container type is also the declared value of data_getObject_response further down.
	 * So a Container built here can be wrapped by createDataGetObjectResponse to form that
	 * element.
	 */
	public Container createContainer() {
		return new Container();
	}

	public UsersGetInfoResponse createUsersGetInfoResponse() {
		return new UsersGetInfoResponse();
	}

	public Note createNote() {
		return new Note();
	}

	public FeedGetRegisteredTemplateBundlesResponse createFeedGetRegisteredTemplateBundlesResponse() {
		return new FeedGetRegisteredTemplateBundlesResponse();
	}

	/**
	 * CommentList is nested inside StreamComments, and StreamComments has its own factory just
	 * above. The inner object is created independently, so a new StreamComments does not receive
	 * one from this method.
	 */
	public StreamComments.CommentList createStreamCommentsCommentList() {
		return new StreamComments.CommentList();
	}

	public Notifications.FriendRequests createNotificationsFriendRequests() {
		return new Notifications.FriendRequests();
	}

	public Message createMessage() {
		return new Message();
	}

	public FamilyInfo createFamilyInfo() {
		return new FamilyInfo();
	}

	public EventMember createEventMember() {
		return new EventMember();
	}

	public NotesGetResponse createNotesGetResponse() {
		return new NotesGetResponse();
	}

	public StreamActionLink createStreamActionLink() {
		return new StreamActionLink();
	}

	public Event createEvent() {
		return new Event();
	}

	public PhotoFeedback createPhotoFeedback() {
		return new PhotoFeedback();
	}

	public ConnectAccountInfo createConnectAccountInfo() {
		return new ConnectAccountInfo();
	}

	public StreamGetFiltersResponse createStreamGetFiltersResponse() {
		return new StreamGetFiltersResponse();
	}

	public AdminGetBannedUsersResponse createAdminGetBannedUsersResponse() {
		return new AdminGetBannedUsersResponse();
	}

	public Comment createComment() {
		return new Comment();
	}

	public FqlMultiqueryResponse createFqlMultiqueryResponse() {
		return new FqlMultiqueryResponse();
	}

	public UpdateDecodeIDsResponse createUpdateDecodeIDsResponse() {
		return new UpdateDecodeIDsResponse();
	}

	public TemplateBundle.OneLineStoryTemplates createTemplateBundleOneLineStoryTemplates() {
		return new TemplateBundle.OneLineStoryTemplates();
	}

	public NotificationData.Apps createNotificationDataApps() {
		return new NotificationData.Apps();
	}

	public ProfileGetInfoResponse createProfileGetInfoResponse() {
		return new ProfileGetInfoResponse();
	}

	public LocaleString.Translations createLocaleStringTranslations() {
		return new LocaleString.Translations();
	}

	public StreamGetCommentsResponse createStreamGetCommentsResponse() {
		return new StreamGetCommentsResponse();
	}

	public ActionLink createActionLink() {
		return new ActionLink();
	}

	public IdMap createIdMap() {
		return new IdMap();
	}

	public CustomTag createCustomTag() {
		return new CustomTag();
	}

	public User.Affiliations createUserAffiliations() {
		return new User.Affiliations();
	}

	public User.MeetingSex createUserMeetingSex() {
		return new User.MeetingSex();
	}

	public LinksGetResponse createLinksGetResponse() {
		return new LinksGetResponse();
	}

	public Link createLink() {
		return new Link();
	}

	public StreamMedia createStreamMedia() {
		return new StreamMedia();
	}

	public DataGetObjectTypeResponse createDataGetObjectTypeResponse() {
		return new DataGetObjectTypeResponse();
	}

	/**
	 * The outer EventMembers is also the declared value type of events_getMembers_response, so an
	 * instance from here can be wrapped by createEventsGetMembersResponse to produce that root
	 * element.
	 */
	public EventMembers createEventMembers() {
		return new EventMembers();
	}

	public EducationInfo createEducationInfo() {
		return new EducationInfo();
	}

	public User createUser() {
		return new User();
	}

	public StreamLikes.Friends createStreamLikesFriends() {
		return new StreamLikes.Friends();
	}

	public StreamMusic createStreamMusic() {
		return new StreamMusic();
	}

	public FriendsGetResponse createFriendsGetResponse() {
		return new FriendsGetResponse();
	}

	public InfoField createInfoField() {
		return new InfoField();
	}

	/**
	 * createThread returns this package's Thread bean, and its name shadows java.lang.Thread
	 * throughout the package. Code here that needs the platform thread class has to use its fully
	 * qualified name.
	 */
	public Thread createThread() {
		return new Thread();
	}

	public Thread.Recipients createThreadRecipients() {
		return new Thread.Recipients();
	}

	public Profile createProfile() {
		return new Profile();
	}

	public StreamLikes.Sample createStreamLikesSample() {
		return new StreamLikes.Sample();
	}

	public EventMembers.NotReplied createEventMembersNotReplied() {
		return new EventMembers.NotReplied();
	}

	public TemplateBundle.ShortStoryTemplates createTemplateBundleShortStoryTemplates() {
		return new TemplateBundle.ShortStoryTemplates();
	}

	public User.EducationHistory createUserEducationHistory() {
		return new User.EducationHistory();
	}

	public AppInfo createAppInfo() {
		return new AppInfo();
	}

	public LocaleData createLocaleData() {
		return new LocaleData();
	}

	public GroupMembers.Officers createGroupMembersOfficers() {
		return new GroupMembers.Officers();
	}

	public GroupMember.Positions createGroupMemberPositions() {
		return new GroupMember.Positions();
	}

	public PageRestaurantSpecialties createPageRestaurantSpecialties() {
		return new PageRestaurantSpecialties();
	}

	public DataGetAssociatedObjectsResponse createDataGetAssociatedObjectsResponse() {
		return new DataGetAssociatedObjectsResponse();
	}

	public ProfileGetInfoOptionsResponse createProfileGetInfoOptionsResponse() {
		return new ProfileGetInfoOptionsResponse();
	}

	public WorkInfo createWorkInfo() {
		return new WorkInfo();
	}

	public AppInfo.Developers createAppInfoDevelopers() {
		return new AppInfo.Developers();
	}

	public DataGetAssociationsResponse createDataGetAssociationsResponse() {
		return new DataGetAssociationsResponse();
	}

	public FriendsGetListsResponse createFriendsGetListsResponse() {
		return new FriendsGetListsResponse();
	}

	public StreamData.Profiles createStreamDataProfiles() {
		return new StreamData.Profiles();
	}

	public FullStoryTemplate createFullStoryTemplate() {
		return new FullStoryTemplate();
	}

	public PermissionsCheckGrantedApiAccessResponse createPermissionsCheckGrantedApiAccessResponse() {
		return new PermissionsCheckGrantedApiAccessResponse();
	}

	public InfoField.Items createInfoFieldItems() {
		return new InfoField.Items();
	}

	public Privacy createPrivacy() {
		return new Privacy();
	}

	public PhotosGetTagsResponse createPhotosGetTagsResponse() {
		return new PhotosGetTagsResponse();
	}

	/**
	 * CustomTag.Parameter is a nested type. It is separate from the top-level CustomTagParameter
	 * created by createCustomTagParam further down. Both classes are bound, and a caller has to
	 * pick whichever one the surrounding bean's property is declared with.
	 */
	public CustomTag.Parameter createCustomTagParameter() {
		return new CustomTag.Parameter();
	}

	public User.Family createUserFamily() {
		return new User.Family();
	}

	public PagePaymentOptions createPagePaymentOptions() {
		return new PagePaymentOptions();
	}

	public StreamData.PhotoFeedback createStreamDataPhotoFeedback() {
		return new StreamData.PhotoFeedback();
	}

	public PageHours createPageHours() {
		return new PageHours();
	}

	public Arg createArg() {
		return new Arg();
	}

	/**
	 * BatchRunResponse is bound as a plain bean with a factory, not as a named element. An
	 * unmarshaller reaches it through whichever element or property declares this type, not
	 * through a QName constant here.
	 */
	public BatchRunResponse createBatchRunResponse() {
		return new BatchRunResponse();
	}

	public FriendInfo createFriendInfo() {
		return new FriendInfo();
	}

	public Link.ImageUrls createLinkImageUrls() {
		return new Link.ImageUrls();
	}

	public DataGetAssociationDefinitionsResponse createDataGetAssociationDefinitionsResponse() {
		return new DataGetAssociationDefinitionsResponse();
	}

	public FeedStory createFeedStory() {
		return new FeedStory();
	}

	public Connection createConnection() {
		return new Connection();
	}

	public StreamLikes createStreamLikes() {
		return new StreamLikes();
	}

	public Location createLocation() {
		return new Location();
	}

	public UserInfo createUserInfo() {
		return new UserInfo();
	}

	public StreamData.PhotoTags createStreamDataPhotoTags() {
		return new StreamData.PhotoTags();
	}

	public InfoItem createInfoItem() {
		return new InfoItem();
	}

	public UsersGetStandardInfoResponse createUsersGetStandardInfoResponse() {
		return new UsersGetStandardInfoResponse();
	}

	public StreamPost.ActionLinks createStreamPostActionLinks() {
		return new StreamPost.ActionLinks();
	}

	public AssocObjectType createAssocObjectType() {
		return new AssocObjectType();
	}

	public FriendsGetAppUsersResponse createFriendsGetAppUsersResponse() {
		return new FriendsGetAppUsersResponse();
	}

	public User.EmailHashes createUserEmailHashes() {
		return new User.EmailHashes();
	}

	public FriendlistMember createFriendlistMember() {
		return new FriendlistMember();
	}

	/**
	 * DataGetAssociatedObjectCountsResponse, plural, is a bean type. The singular
	 * data_getAssociatedObjectCount_response further down is only an Integer wrapped in a
	 * JAXBElement, so the two replies differ in shape as well as in name.
	 */
	public DataGetAssociatedObjectCountsResponse createDataGetAssociatedObjectCountsResponse() {
		return new DataGetAssociatedObjectCountsResponse();
	}

	public StatusGetResponse createStatusGetResponse() {
		return new StatusGetResponse();
	}

	public PhotosGetResponse createPhotosGetResponse() {
		return new PhotosGetResponse();
	}

	public StreamVideo createStreamVideo() {
		return new StreamVideo();
	}

	public Affiliation createAffiliation() {
		return new Affiliation();
	}

	public PublicSessionData createPublicSessionData() {
		return new PublicSessionData();
	}

	public Album createAlbum() {
		return new Album();
	}

	public PageFan createPageFan() {
		return new PageFan();
	}

	public GroupMembers createGroupMembers() {
		return new GroupMembers();
	}

	public EventMembers.Unsure createEventMembersUnsure() {
		return new EventMembers.Unsure();
	}

	public MessageGetThreadsInFolderResponse createMessageGetThreadsInFolderResponse() {
		return new MessageGetThreadsInFolderResponse();
	}

	public Notifications.EventInvites createNotificationsEventInvites() {
		return new Notifications.EventInvites();
	}

	public StreamData.Connections createStreamDataConnections() {
		return new StreamData.Connections();
	}

	public PageRestaurantServices createPageRestaurantServices() {
		return new PageRestaurantServices();
	}

	public Notifications.GroupInvites createNotificationsGroupInvites() {
		return new Notifications.GroupInvites();
	}

	public PagesGetInfoResponse createPagesGetInfoResponse() {
		return new PagesGetInfoResponse();
	}

	public FbmlGetCustomTagsResponse createFbmlGetCustomTagsResponse() {
		return new FbmlGetCustomTagsResponse();
	}

	public EventMembers.Declined createEventMembersDeclined() {
		return new EventMembers.Declined();
	}

	public PermissionsCheckAvailableApiAccessResponse createPermissionsCheckAvailableApiAccessResponse() {
		return new PermissionsCheckAvailableApiAccessResponse();
	}

	public Friendlist createFriendlist() {
		return new Friendlist();
	}

	public StreamData.Albums createStreamDataAlbums() {
		return new StreamData.Albums();
	}

	public TranslationInfo createTranslationInfo() {
		return new TranslationInfo();
	}

	public PageAdmin createPageAdmin() {
		return new PageAdmin();
	}

	/**
	 * The method name is shorter than the class it returns, so JAXB still treats it as a factory
	 * because of the create prefix. CustomTagParameter is a top-level class, distinct from
	 * CustomTag.Parameter created earlier.
	 */
	public CustomTagParameter createCustomTagParam() {
		return new CustomTagParameter();
	}

	public DataGetUserPreferencesResponse createDataGetUserPreferencesResponse() {
		return new DataGetUserPreferencesResponse();
	}

	public User.MeetingFor createUserMeetingFor() {
		return new User.MeetingFor();
	}

	public FriendsAreFriendsResponse createFriendsAreFriendsResponse() {
		return new FriendsAreFriendsResponse();
	}

	/**
	 * RequestArgs is a static nested type of the exception bean and is created without an
	 * enclosing exception instance. Any request arguments carried by an error reply would
	 * therefore bind to this separate object.
	 */
	public FacebookApiException.RequestArgs createFacebookApiExceptionRequestArgs() {
		return new FacebookApiException.RequestArgs();
	}

	public Notifications createNotifications() {
		return new Notifications();
	}

	public PrivacyCanSeeResponse createPrivacyCanSeeResponse() {
		return new PrivacyCanSeeResponse();
	}

	public FriendsGetMutualFriendsResponse createFriendsGetMutualFriendsResponse() {
		return new FriendsGetMutualFriendsResponse();
	}

	public IntlGetTranslationsResponse createIntlGetTranslationsResponse() {
		return new IntlGetTranslationsResponse();
	}

	/**
	 * Here the exception bean is created like any other bound class, with a no-argument
	 * constructor. createErrorResponse below wraps such an instance as the error_response root.
	 */
	public FacebookApiException createFacebookApiException() {
		return new FacebookApiException();
	}

	public StreamProperty createStreamProperty() {
		return new StreamProperty();
	}

	public StreamData createStreamData() {
		return new StreamData();
	}

	public Metrics createMetrics() {
		return new Metrics();
	}

	public ObjectAssocInfo createObjectAssocInfo() {
		return new ObjectAssocInfo();
	}

	public GroupMembers.Admins createGroupMembersAdmins() {
		return new GroupMembers.Admins();
	}

	public UserInfo.InfoFields createUserInfoInfoFields() {
		return new UserInfo.InfoFields();
	}

	public GroupMembers.NotReplied createGroupMembersNotReplied() {
		return new GroupMembers.NotReplied();
	}

	public GroupMembers.Members createGroupMembersMembers() {
		return new GroupMembers.Members();
	}

	public LocaleString createLocaleString() {
		return new LocaleString();
	}

	public Video createVideo() {
		return new Video();
	}

	public StreamPost.TaggedIds createStreamPostTaggedIds() {
		return new StreamPost.TaggedIds();
	}

	/**
	 * LinkStat is the last no-argument factory. The methods that follow all take a value and
	 * return a named JAXBElement instead of a new bean.
	 */
	public LinkStat createLinkStat() {
		return new LinkStat();
	}

	/**
	 * Annotation values must be compile-time constants, so the declaration repeats the namespace
	 * and local name as literals instead of reading the QName field. The literals and the constant
	 * passed in the body must be edited together.
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_publishTemplatizedAction_response")
	public JAXBElement<Boolean> createFeedPublishTemplatizedActionResponse(Boolean value) {
		// The JAXBElement constructor throws IllegalArgumentException only for a null name or
		// declared type. Both are non-null here, so it cannot throw. A null scope is stored as the
		// global scope, which matches a top-level declaration. A null value is accepted and makes
		// isNil() report true.
		return new JAXBElement<Boolean>(_FeedPublishTemplatizedActionResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_incHashValue_response")
	public JAXBElement<Integer> createDataIncHashValueResponse(Integer value) {
		// With Integer as the declared type, the value is held to Integer's range, -2147483648 to
		// 2147483647. A count of 3000000000 would not fit, whereas the Long-typed elements
		// elsewhere in this class go up to 9223372036854775807.
		return new JAXBElement<Integer>(_DataIncHashValueResponse_QNAME, Integer.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_renameObjectType_response")
	public JAXBElement<Boolean> createDataRenameObjectTypeResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRenameObjectTypeResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_setRestrictionInfo_response")
	public JAXBElement<Boolean> createAdminSetRestrictionInfoResponse(Boolean value) {
		return new JAXBElement<Boolean>(_AdminSetRestrictionInfoResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notes_edit_response")
	public JAXBElement<Boolean> createNotesEditResponse(Boolean value) {
		return new JAXBElement<Boolean>(_NotesEditResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_remove_response")
	public JAXBElement<Boolean> createStreamRemoveResponse(Boolean value) {
		return new JAXBElement<Boolean>(_StreamRemoveResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_getLiveStreamViaLink_response")
	public JAXBElement<String> createAdminGetLiveStreamViaLinkResponse(String value) {
		// A String-typed element hands back its text content as one value. Whatever format that
		// text uses is left for the caller to interpret, since no bean structure is declared for
		// it.
		return new JAXBElement<String>(_AdminGetLiveStreamViaLinkResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "message_setThreadReadStatus_response")
	public JAXBElement<Boolean> createMessageSetThreadReadStatusResponse(Boolean value) {
		return new JAXBElement<Boolean>(_MessageSetThreadReadStatusResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "error_response")
	public JAXBElement<FacebookApiException> createErrorResponse(FacebookApiException value) {
		// Because FacebookApiException.class is the declared type, JAXB maps the content of
		// error_response onto that bean's properties. Passing null produces an element that
		// reports nil instead of one that is left out.
		return new JAXBElement<FacebookApiException>(_ErrorResponse_QNAME, FacebookApiException.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getObjectProperty_response")
	public JAXBElement<String> createDataGetObjectPropertyResponse(String value) {
		return new JAXBElement<String>(_DataGetObjectPropertyResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_unbanUsers_response")
	public JAXBElement<Boolean> createAdminUnbanUsersResponse(Boolean value) {
		return new JAXBElement<Boolean>(_AdminUnbanUsersResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_removeHashKeys_response")
	public JAXBElement<Boolean> createDataRemoveHashKeysResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRemoveHashKeysResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_clearCount_response")
	public JAXBElement<Boolean> createDashboardClearCountResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DashboardClearCountResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_registerCustomTags_response")
	public JAXBElement<Boolean> createFbmlRegisterCustomTagsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FbmlRegisterCustomTagsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "video_getUploadLimits_response")
	public JAXBElement<VideoLimits> createVideoGetUploadLimitsResponse(VideoLimits value) {
		// The declared type is VideoLimits.class. If a value's runtime class is a subclass of the
		// declared type, the marshaller has to record the actual type with xsi:type. A value of
		// exactly VideoLimits needs no such marker.
		return new JAXBElement<VideoLimits>(_VideoGetUploadLimitsResponse_QNAME, VideoLimits.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_undefineObjectProperty_response")
	public JAXBElement<Boolean> createDataUndefineObjectPropertyResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataUndefineObjectPropertyResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "message_createThread_response")
	public JAXBElement<Long> createMessageCreateThreadResponse(Long value) {
		// message_createThread_response carries a Long. Getting it back from getValue() gives a
		// boxed Long that may be null when the element is nil, so unboxing straight to long would
		// throw a NullPointerException in that case.
		return new JAXBElement<Long>(_MessageCreateThreadResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_removeAssociations_response")
	public JAXBElement<Boolean> createDataRemoveAssociationsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRemoveAssociationsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "events_rsvp_response")
	public JAXBElement<Boolean> createEventsRsvpResponse(Boolean value) {
		return new JAXBElement<Boolean>(_EventsRsvpResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_setStatus_response")
	public JAXBElement<Boolean> createUsersSetStatusResponse(Boolean value) {
		return new JAXBElement<Boolean>(_UsersSetStatusResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setUserPreference_response")
	public JAXBElement<Boolean> createDataSetUserPreferenceResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataSetUserPreferenceResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_hasAppPermission_response")
	public JAXBElement<Boolean> createUsersHasAppPermissionResponse(Boolean value) {
		return new JAXBElement<Boolean>(_UsersHasAppPermissionResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_undefineAssociation_response")
	public JAXBElement<Boolean> createDataUndefineAssociationResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataUndefineAssociationResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_updateObject_response")
	public JAXBElement<Boolean> createDataUpdateObjectResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataUpdateObjectResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "pages_isFan_response")
	public JAXBElement<Boolean> createPagesIsFanResponse(Boolean value) {
		// For example, unmarshalling a pages_isFan_response root with the text true gives a
		// JAXBElement whose getName() equals the constant above and whose getValue() is
		// Boolean.TRUE. Under xs:boolean, the texts 1 and 0 are also accepted for true and false.
		return new JAXBElement<Boolean>(_PagesIsFanResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_deactivateTemplateBundleByID_response")
	public JAXBElement<Boolean> createFeedDeactivateTemplateBundleByIDResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FeedDeactivateTemplateBundleByIDResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "comments_add_response")
	public JAXBElement<Integer> createCommentsAddResponse(Integer value) {
		return new JAXBElement<Integer>(_CommentsAddResponse_QNAME, Integer.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "gifts_get_response")
	public JAXBElement<String> createGiftsGetResponse(String value) {
		return new JAXBElement<String>(_GiftsGetResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_renameAssociation_response")
	public JAXBElement<Boolean> createDataRenameAssociationResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRenameAssociationResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notifications_markRead_response")
	public JAXBElement<Boolean> createNotificationsMarkReadResponse(Boolean value) {
		return new JAXBElement<Boolean>(_NotificationsMarkReadResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notifications_getList_response")
	public JAXBElement<NotificationData> createNotificationsGetListResponse(NotificationData value) {
		// notifications_getList_response wraps a NotificationData bean, while
		// notifications_get_response further down wraps the different Notifications bean. The two
		// replies cannot be read with the same value type.
		return new JAXBElement<NotificationData>(_NotificationsGetListResponse_QNAME, NotificationData.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_publish_response")
	public JAXBElement<String> createStreamPublishResponse(String value) {
		return new JAXBElement<String>(_StreamPublishResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_get_response")
	public JAXBElement<StreamData> createStreamGetResponse(StreamData value) {
		// stream_get_response wraps a StreamData bean. StreamData's nested parts, such as Posts,
		// Profiles and Albums, have their own no-argument factories above and are not created by
		// this method.
		return new JAXBElement<StreamData>(_StreamGetResponse_QNAME, StreamData.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_defineObjectProperty_response")
	public JAXBElement<Boolean> createDataDefineObjectPropertyResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataDefineObjectPropertyResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_addComment_response")
	public JAXBElement<Long> createStreamAddCommentResponse(Long value) {
		// stream_addComment_response is declared Long, while comments_add_response is declared
		// Integer. A comment identifier of 5000000000 fits the Long-typed reply but is beyond
		// Integer's maximum of 2147483647.
		return new JAXBElement<Long>(_StreamAddCommentResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "pages_isAdmin_response")
	public JAXBElement<Boolean> createPagesIsAdminResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PagesIsAdminResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_dropObjectType_response")
	public JAXBElement<Boolean> createDataDropObjectTypeResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataDropObjectTypeResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "video_upload_response")
	public JAXBElement<Video> createVideoUploadResponse(Video value) {
		return new JAXBElement<Video>(_VideoUploadResponse_QNAME, Video.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_getAppProperties_response")
	public JAXBElement<String> createAdminGetAppPropertiesResponse(String value) {
		return new JAXBElement<String>(_AdminGetAppPropertiesResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "profile_getFBML_response")
	public JAXBElement<String> createProfileGetFBMLResponse(String value) {
		return new JAXBElement<String>(_ProfileGetFBMLResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_setLiveStreamViaLink_response")
	public JAXBElement<String> createAdminSetLiveStreamViaLinkResponse(String value) {
		return new JAXBElement<String>(_AdminSetLiveStreamViaLinkResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_sethidden_response")
	public JAXBElement<Boolean> createStreamSethiddenResponse(Boolean value) {
		// This method's annotation and the constant it passes both use the lowercase sethidden
		// spelling. That keeps the declaration and the created element's name identical.
		return new JAXBElement<Boolean>(_StreamSethiddenResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "message_branchFromThread_response")
	public JAXBElement<Long> createMessageBranchFromThreadResponse(Long value) {
		return new JAXBElement<Long>(_MessageBranchFromThreadResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setHashValue_response")
	public JAXBElement<Long> createDataSetHashValueResponse(Long value) {
		// The three hash-value replies use three declared types: data_incHashValue is Integer,
		// data_setHashValue is Long and data_getHashValue is String. Callers have to cast
		// getValue() to match each one.
		return new JAXBElement<Long>(_DataSetHashValueResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "intl_uploadNativeStrings_response")
	public JAXBElement<Boolean> createIntlUploadNativeStringsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_IntlUploadNativeStringsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_getSession_response")
	public JAXBElement<SessionInfo> createAuthGetSessionResponse(SessionInfo value) {
		// auth_getSession_response wraps the SessionInfo bean. An instance from createSessionInfo
		// above can be passed in directly to build this root element.
		return new JAXBElement<SessionInfo>(_AuthGetSessionResponse_QNAME, SessionInfo.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "payments_updateOrder_response")
	public JAXBElement<Boolean> createPaymentsUpdateOrderResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PaymentsUpdateOrderResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_getAllocation_response")
	public JAXBElement<Integer> createAdminGetAllocationResponse(Integer value) {
		return new JAXBElement<Integer>(_AdminGetAllocationResponse_QNAME, Integer.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "events_getMembers_response")
	public JAXBElement<EventMembers> createEventsGetMembersResponse(EventMembers value) {
		return new JAXBElement<EventMembers>(_EventsGetMembersResponse_QNAME, EventMembers.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getAssociationDefinition_response")
	public JAXBElement<ObjectAssocInfo> createDataGetAssociationDefinitionResponse(ObjectAssocInfo value) {
		// The singular data_getAssociationDefinition_response wraps one ObjectAssocInfo. The
		// plural reply is the separate bean DataGetAssociationDefinitionsResponse, which has its
		// own no-argument factory above.
		return new JAXBElement<ObjectAssocInfo>(_DataGetAssociationDefinitionResponse_QNAME, ObjectAssocInfo.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "comments_remove_response")
	public JAXBElement<Boolean> createCommentsRemoveResponse(Boolean value) {
		return new JAXBElement<Boolean>(_CommentsRemoveResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_getSignedPublicSessionData_response")
	public JAXBElement<PublicSessionData> createAuthGetSignedPublicSessionDataResponse(PublicSessionData value) {
		// PublicSessionData is the declared value here, and createPublicSessionData above supplies
		// empty instances of it. This method only wraps the instance it is given; it does not copy
		// or inspect it.
		return new JAXBElement<PublicSessionData>(_AuthGetSignedPublicSessionDataResponse_QNAME, PublicSessionData.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_publishUserAction_response")
	public JAXBElement<Boolean> createFeedPublishUserActionResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FeedPublishUserActionResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_removeAssociatedObjects_response")
	public JAXBElement<Boolean> createDataRemoveAssociatedObjectsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRemoveAssociatedObjectsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_defineAssociation_response")
	public JAXBElement<Boolean> createDataDefineAssociationResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataDefineAssociationResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "payments_setProperties_response")
	public JAXBElement<Boolean> createPaymentsSetPropertiesResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PaymentsSetPropertiesResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_deleteCustomTags_response")
	public JAXBElement<Boolean> createFbmlDeleteCustomTagsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FbmlDeleteCustomTagsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_setAppProperties_response")
	public JAXBElement<Boolean> createAdminSetAppPropertiesResponse(Boolean value) {
		return new JAXBElement<Boolean>(_AdminSetAppPropertiesResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_refreshImgSrc_response")
	public JAXBElement<Boolean> createFbmlRefreshImgSrcResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FbmlRefreshImgSrcResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_renewOfflineSession_response")
	public JAXBElement<String> createAuthRenewOfflineSessionResponse(String value) {
		return new JAXBElement<String>(_AuthRenewOfflineSessionResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "photos_addTag_response")
	public JAXBElement<Boolean> createPhotosAddTagResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PhotosAddTagResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_publishActionOfUser_response")
	public JAXBElement<Boolean> createFeedPublishActionOfUserResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FeedPublishActionOfUserResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "permissions_revokeApiAccess_response")
	public JAXBElement<Boolean> createPermissionsRevokeApiAccessResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PermissionsRevokeApiAccessResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setUserPreferences_response")
	public JAXBElement<Boolean> createDataSetUserPreferencesResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataSetUserPreferencesResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "photos_upload_response")
	public JAXBElement<Photo> createPhotosUploadResponse(Photo value) {
		// photos_upload_response wraps a single Photo bean. Creating an album, a few methods
		// below, wraps an Album instead, so the upload and album replies bind to different
		// classes.
		return new JAXBElement<Photo>(_PhotosUploadResponse_QNAME, Photo.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_getLoggedInUser_response")
	public JAXBElement<Long> createUsersGetLoggedInUserResponse(Long value) {
		// users_getLoggedInUser_response carries its user identifier as a Long. A nil element
		// gives a null value, and code that unboxes it to long would throw a NullPointerException.
		return new JAXBElement<Long>(_UsersGetLoggedInUserResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setAssociation_response")
	public JAXBElement<Boolean> createDataSetAssociationResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataSetAssociationResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_decrementCount_response")
	public JAXBElement<Boolean> createDashboardDecrementCountResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DashboardDecrementCountResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "application_getPublicInfo_response")
	public JAXBElement<AppInfo> createApplicationGetPublicInfoResponse(AppInfo value) {
		return new JAXBElement<AppInfo>(_ApplicationGetPublicInfoResponse_QNAME, AppInfo.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "photos_createAlbum_response")
	public JAXBElement<Album> createPhotosCreateAlbumResponse(Album value) {
		// photos_createAlbum_response wraps an Album bean. createAlbum above gives an empty
		// instance that can serve as the value when this element is built locally.
		return new JAXBElement<Album>(_PhotosCreateAlbumResponse_QNAME, Album.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_renameObjectProperty_response")
	public JAXBElement<Boolean> createDataRenameObjectPropertyResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRenameObjectPropertyResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getUserPreference_response")
	public JAXBElement<String> createDataGetUserPreferenceResponse(String value) {
		return new JAXBElement<String>(_DataGetUserPreferenceResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_uploadNativeStrings_response")
	public JAXBElement<Boolean> createFbmlUploadNativeStringsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FbmlUploadNativeStringsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "links_post_response")
	public JAXBElement<Long> createLinksPostResponse(Long value) {
		return new JAXBElement<Long>(_LinksPostResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_expireSession_response")
	public JAXBElement<Boolean> createAuthExpireSessionResponse(Boolean value) {
		return new JAXBElement<Boolean>(_AuthExpireSessionResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_isVerified_response")
	public JAXBElement<Boolean> createUsersIsVerifiedResponse(Boolean value) {
		return new JAXBElement<Boolean>(_UsersIsVerifiedResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "payments_getOrderDetails_response")
	public JAXBElement<String> createPaymentsGetOrderDetailsResponse(String value) {
		return new JAXBElement<String>(_PaymentsGetOrderDetailsResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_getAppPublicKey_response")
	public JAXBElement<String> createAuthGetAppPublicKeyResponse(String value) {
		return new JAXBElement<String>(_AuthGetAppPublicKeyResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getHashValue_response")
	public JAXBElement<String> createDataGetHashValueResponse(String value) {
		return new JAXBElement<String>(_DataGetHashValueResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notifications_get_response")
	public JAXBElement<Notifications> createNotificationsGetResponse(Notifications value) {
		// notifications_get_response wraps Notifications. That bean's nested FriendRequests,
		// EventInvites and GroupInvites parts each have their own factory above.
		return new JAXBElement<Notifications>(_NotificationsGetResponse_QNAME, Notifications.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "permissions_grantApiAccess_response")
	public JAXBElement<Boolean> createPermissionsGrantApiAccessResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PermissionsGrantApiAccessResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_revokeAuthorization_response")
	public JAXBElement<Boolean> createAuthRevokeAuthorizationResponse(Boolean value) {
		return new JAXBElement<Boolean>(_AuthRevokeAuthorizationResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "pages_isAppAdded_response")
	public JAXBElement<Boolean> createPagesIsAppAddedResponse(Boolean value) {
		return new JAXBElement<Boolean>(_PagesIsAppAddedResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getObject_response")
	public JAXBElement<Container> createDataGetObjectResponse(Container value) {
		// data_getObject_response wraps a Container. This is the only element here whose declared
		// type is that bean, which is also created empty by createContainer.
		return new JAXBElement<Container>(_DataGetObjectResponse_QNAME, Container.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_refreshRefUrl_response")
	public JAXBElement<Boolean> createFbmlRefreshRefUrlResponse(Boolean value) {
		return new JAXBElement<Boolean>(_FbmlRefreshRefUrlResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_deleteObjects_response")
	public JAXBElement<Boolean> createDataDeleteObjectsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataDeleteObjectsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setCookie_response")
	public JAXBElement<Boolean> createDataSetCookieResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataSetCookieResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_removeHashKey_response")
	public JAXBElement<Boolean> createDataRemoveHashKeyResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataRemoveHashKeyResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "profile_setInfo_response")
	public JAXBElement<Boolean> createProfileSetInfoResponse(Boolean value) {
		return new JAXBElement<Boolean>(_ProfileSetInfoResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_isAppAdded_response")
	public JAXBElement<Boolean> createUsersIsAppAddedResponse(Boolean value) {
		return new JAXBElement<Boolean>(_UsersIsAppAddedResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "liveMessage_send_response")
	public JAXBElement<Boolean> createLiveMessageSendResponse(Boolean value) {
		return new JAXBElement<Boolean>(_LiveMessageSendResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "events_create_response")
	public JAXBElement<Long> createEventsCreateResponse(Long value) {
		// events_create_response returns a Long, whereas events_edit, events_cancel and
		// events_rsvp all reply with Boolean. Only the create reply carries a number.
		return new JAXBElement<Long>(_EventsCreateResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notifications_sendEmail_response")
	public JAXBElement<String> createNotificationsSendEmailResponse(String value) {
		return new JAXBElement<String>(_NotificationsSendEmailResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_promoteSession_response")
	public JAXBElement<String> createAuthPromoteSessionResponse(String value) {
		return new JAXBElement<String>(_AuthPromoteSessionResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_addLike_response")
	public JAXBElement<Boolean> createStreamAddLikeResponse(Boolean value) {
		return new JAXBElement<Boolean>(_StreamAddLikeResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "gifts_update_response")
	public JAXBElement<String> createGiftsUpdateResponse(String value) {
		return new JAXBElement<String>(_GiftsUpdateResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_getRestrictionInfo_response")
	public JAXBElement<String> createAdminGetRestrictionInfoResponse(String value) {
		return new JAXBElement<String>(_AdminGetRestrictionInfoResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "payments_getOrders_response")
	public JAXBElement<String> createPaymentsGetOrdersResponse(String value) {
		return new JAXBElement<String>(_PaymentsGetOrdersResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "message_replyToThread_response")
	public JAXBElement<String> createMessageReplyToThreadResponse(String value) {
		return new JAXBElement<String>(_MessageReplyToThreadResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_createObject_response")
	public JAXBElement<Long> createDataCreateObjectResponse(Long value) {
		return new JAXBElement<Long>(_DataCreateObjectResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_incrementCount_response")
	public JAXBElement<Boolean> createDashboardIncrementCountResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DashboardIncrementCountResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notes_create_response")
	public JAXBElement<Long> createNotesCreateResponse(Long value) {
		return new JAXBElement<Long>(_NotesCreateResponse_QNAME, Long.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_createToken_response")
	public JAXBElement<String> createAuthCreateTokenResponse(String value) {
		return new JAXBElement<String>(_AuthCreateTokenResponse_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "links_preview_response")
	public JAXBElement<StreamAttachment> createLinksPreviewResponse(StreamAttachment value) {
		// links_preview_response reuses the StreamAttachment bean as its value. A preview reply
		// therefore has the same structure as an attachment, including its nested Properties and
		// Media parts.
		return new JAXBElement<StreamAttachment>(_LinksPreviewResponse_QNAME, StreamAttachment.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setObjectProperty_response")
	public JAXBElement<Boolean> createDataSetObjectPropertyResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DataSetObjectPropertyResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_setNews_response")
	public JAXBElement<Boolean> createDashboardSetNewsResponse(Boolean value) {
		return new JAXBElement<Boolean>(_DashboardSetNewsResponse_QNAME, Boolean.class, null, value);
	}

	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notes_delete_response")
	public JAXBElement<Boolean> createNotesDeleteResponse(Boolean value) {
		return new JAXBElement<Boolean>(_NotesDeleteResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "auth_revokeExtendedPermission_response")
	public JAXBElement<Boolean> createAuthRevokeExtendedPermissionResponse(Boolean value) {
		// The same constant-plus-declared-class pattern applies as in the methods above. The
		// declared type, Boolean.class, has to agree with the generic parameter, because it
		// determines the schema type used for the content.
		return new JAXBElement<Boolean>(_AuthRevokeExtendedPermissionResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_deleteObject_response")
	public JAXBElement<Boolean> createDataDeleteObjectResponse(Boolean value) {
		// data_deleteObject_response is declared separately from the plural
		// data_deleteObjects_response earlier. Both carry Boolean, so only the element name tells
		// the two replies apart.
		return new JAXBElement<Boolean>(_DataDeleteObjectResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "events_edit_response")
	public JAXBElement<Boolean> createEventsEditResponse(Boolean value) {
		// events_edit_response is a Boolean reply, unlike events_create_response, which carries a
		// Long. Changing its declared type would alter what getValue() returns to existing
		// readers.
		return new JAXBElement<Boolean>(_EventsEditResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Long}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_registerTemplateBundle_response")
	public JAXBElement<Long> createFeedRegisterTemplateBundleResponse(Long value) {
		// feed_registerTemplateBundle_response is declared Long. Fetching a bundle by identifier
		// through feed_getRegisteredTemplateBundleByID_response instead returns a full
		// TemplateBundle bean.
		return new JAXBElement<Long>(_FeedRegisterTemplateBundleResponse_QNAME, Long.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Integer}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_getAssociatedObjectCount_response")
	public JAXBElement<Integer> createDataGetAssociatedObjectCountResponse(Integer value) {
		// The singular count reply is a bare Integer wrapped here, unlike the plural counts reply,
		// which is the DataGetAssociatedObjectCountsResponse bean. A count above 2147483647 would
		// not fit this declared type.
		return new JAXBElement<Integer>(_DataGetAssociatedObjectCountResponse_QNAME, Integer.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_removeAssociation_response")
	public JAXBElement<Boolean> createDataRemoveAssociationResponse(Boolean value) {
		// data_removeAssociation_response has a plural twin, data_removeAssociations_response,
		// declared earlier with its own constant. Both replies are Boolean.
		return new JAXBElement<Boolean>(_DataRemoveAssociationResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "events_cancel_response")
	public JAXBElement<Boolean> createEventsCancelResponse(Boolean value) {
		// events_cancel_response uses the global scope like every other element here, because null
		// is passed as the scope. So it is recognised only as a root or global reference, never as
		// a local element of another type.
		return new JAXBElement<Boolean>(_EventsCancelResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "profile_setInfoOptions_response")
	public JAXBElement<Boolean> createProfileSetInfoOptionsResponse(Boolean value) {
		// profile_setInfoOptions_response replies with a Boolean, whereas the matching reader,
		// ProfileGetInfoOptionsResponse, is a bean type with its own no-argument factory above.
		return new JAXBElement<Boolean>(_ProfileSetInfoOptionsResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_removeLike_response")
	public JAXBElement<Boolean> createStreamRemoveLikeResponse(Boolean value) {
		// stream_removeLike_response and stream_addLike_response are both Boolean replies under
		// separate names. Each wraps only the flag and carries no identifier.
		return new JAXBElement<Boolean>(_StreamRemoveLikeResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_setAssociations_response")
	public JAXBElement<Boolean> createDataSetAssociationsResponse(Boolean value) {
		// data_setAssociations_response is the plural partner of data_setAssociation_response.
		// Keeping the two local names distinct keeps the two declarations from colliding in one
		// context.
		return new JAXBElement<Boolean>(_DataSetAssociationsResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "fbml_setRefHandle_response")
	public JAXBElement<Boolean> createFbmlSetRefHandleResponse(Boolean value) {
		// fbml_setRefHandle_response is a Boolean reply. The value passed in is stored as given,
		// and a null value yields a nil element rather than false.
		return new JAXBElement<Boolean>(_FbmlSetRefHandleResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link GroupMembers}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "groups_getMembers_response")
	public JAXBElement<GroupMembers> createGroupsGetMembersResponse(GroupMembers value) {
		// groups_getMembers_response wraps a GroupMembers bean. Its nested Admins, Officers,
		// Members and NotReplied parts are created by separate factories above, not by this
		// method.
		return new JAXBElement<GroupMembers>(_GroupsGetMembersResponse_QNAME, GroupMembers.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Integer}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_getCount_response")
	public JAXBElement<Integer> createDashboardGetCountResponse(Integer value) {
		// dashboard_getCount_response carries an Integer, whereas the increment, decrement and
		// clear count replies are all Boolean. Only reading the count returns a number.
		return new JAXBElement<Integer>(_DashboardGetCountResponse_QNAME, Integer.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_clearNews_response")
	public JAXBElement<Boolean> createDashboardClearNewsResponse(Boolean value) {
		// dashboard_clearNews_response is Boolean, while reading news through
		// dashboard_getNews_response below returns a String. Clearing and reading therefore bind
		// to different value types.
		return new JAXBElement<Boolean>(_DashboardClearNewsResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_publishStoryToUser_response")
	public JAXBElement<Boolean> createFeedPublishStoryToUserResponse(Boolean value) {
		// feed_publishStoryToUser_response shares the Boolean type with the other feed publish
		// replies. Each still needs its own constant and declaration, because the local names
		// differ.
		return new JAXBElement<Boolean>(_FeedPublishStoryToUserResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "stream_removeComment_response")
	public JAXBElement<Boolean> createStreamRemoveCommentResponse(Boolean value) {
		// stream_removeComment_response replies with Boolean, but stream_addComment_response
		// carries a Long. Adding a comment returns a value, and removing one returns only a flag.
		return new JAXBElement<Boolean>(_StreamRemoveCommentResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "profile_setFBML_response")
	public JAXBElement<Boolean> createProfileSetFBMLResponse(Boolean value) {
		// profile_setFBML_response is Boolean, while profile_getFBML_response earlier is a String.
		// The setter and getter replies use different declared types.
		return new JAXBElement<Boolean>(_ProfileSetFBMLResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "users_isAppUser_response")
	public JAXBElement<Boolean> createUsersIsAppUserResponse(Boolean value) {
		// users_isAppUser_response is one of several users_is replies, each declared Boolean under
		// its own name. users_isVerified and users_isAppAdded are the others.
		return new JAXBElement<Boolean>(_UsersIsAppUserResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "admin_banUsers_response")
	public JAXBElement<Boolean> createAdminBanUsersResponse(Boolean value) {
		// admin_banUsers_response and admin_unbanUsers_response are separate Boolean declarations.
		// AdminGetBannedUsersResponse, by contrast, is a bean with its own factory.
		return new JAXBElement<Boolean>(_AdminBanUsersResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link TemplateBundle}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "feed_getRegisteredTemplateBundleByID_response")
	public JAXBElement<TemplateBundle> createFeedGetRegisteredTemplateBundleByIDResponse(TemplateBundle value) {
		// The declared type here is the TemplateBundle bean, whose nested ActionLinks,
		// OneLineStoryTemplates and ShortStoryTemplates parts come from separate factories above.
		// Only the outer bundle is wrapped by this method.
		return new JAXBElement<TemplateBundle>(_FeedGetRegisteredTemplateBundleByIDResponse_QNAME, TemplateBundle.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "status_set_response")
	public JAXBElement<Boolean> createStatusSetResponse(Boolean value) {
		// status_set_response is Boolean, while StatusGetResponse is a bean type created by its
		// own no-argument factory. Reading and setting status therefore use differently shaped
		// replies.
		return new JAXBElement<Boolean>(_StatusSetResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "data_createObjectType_response")
	public JAXBElement<Boolean> createDataCreateObjectTypeResponse(Boolean value) {
		// data_createObjectType_response is Boolean, whereas data_createObject_response carries a
		// Long. Creating a type returns only a flag, while creating an object returns a number.
		return new JAXBElement<Boolean>(_DataCreateObjectTypeResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Integer}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "connect_getUnconnectedFriendsCount_response")
	public JAXBElement<Integer> createConnectGetUnconnectedFriendsCountResponse(Integer value) {
		// connect_getUnconnectedFriendsCount_response is an Integer, limited to 2147483647. A nil
		// element gives a null value, which callers must check before unboxing.
		return new JAXBElement<Integer>(_ConnectGetUnconnectedFriendsCountResponse_QNAME, Integer.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link String}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "dashboard_getNews_response")
	public JAXBElement<String> createDashboardGetNewsResponse(String value) {
		// dashboard_getNews_response is declared String, so its content comes back as raw text.
		// dashboard_setNews_response, by contrast, replies only with a Boolean.
		return new JAXBElement<String>(_DashboardGetNewsResponse_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link Boolean}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "message_deleteThread_response")
	public JAXBElement<Boolean> createMessageDeleteThreadResponse(Boolean value) {
		// message_deleteThread_response is Boolean, while message_createThread_response and
		// message_branchFromThread_response both carry a Long. Only the create and branch replies
		// return a number.
		return new JAXBElement<Boolean>(_MessageDeleteThreadResponse_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement}{<}{@link String}{>}
	 * @param value
	 * @return the new JAXB element
	 */
	@XmlElementDecl(namespace = "http://api.facebook.com/1.0/", name = "notifications_send_response")
	public JAXBElement<String> createNotificationsSendResponse(String value) {
		// notifications_send_response and notifications_sendEmail_response are both declared
		// String but have separate names and constants. This is the last element declaration, so a
		// new one would follow the same three-part pattern below it.
		return new JAXBElement<String>(_NotificationsSendResponse_QNAME, String.class, null, value);
	}
}
